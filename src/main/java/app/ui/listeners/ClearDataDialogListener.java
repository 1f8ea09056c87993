/*
 * Dialog click handler that asks the system activity service to clear the app's user data,
 * whichever dialog button was pressed.
 */
package app.ui.listeners;

import android.app.ActivityManager;
import android.content.DialogInterface;

import com.belnono.udp.MainActivity;

public class ClearDataDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ClearDataDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any failure from the service lookup or the clear call is swallowed, leaving the data
        // untouched.
        try {
            ((ActivityManager)
                            activity.getSystemService(StringDecoder.decode("", "")))
                    .clearApplicationUserData();
        } catch (Exception ignored) {
        }
    }
}
