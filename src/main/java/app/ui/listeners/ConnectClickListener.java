/*
 * Handles the connect click. While a session is active it shows the shared dialog. Otherwise, with
 * both text fields filled and a server selected, it stores the chosen server in the encrypted
 * preferences and launches the StartVPN activity. If any input is missing, it shows a short toast.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.belnono.udp.MainActivity;
import com.belnono.udp.core.StartVPN;

import app.message.VpnStatus;
import app.message.VpnStateValues;
import app.proxy.DialogUtils;
import prefs.SecurePreferences;

public class ConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any state other than DISCONNECTED or STOPPED counts as an active or pending session, so
        // no second start is issued.
        if (VpnStatus.vpnState != VpnStateValues.DISCONNECTED && VpnStatus.vpnState != VpnStateValues.STOPPED) {
            DialogUtils.show(activity);
        } else if (!activity.usernameInput.getText().toString().isEmpty() && !activity.passwordInput.getText().toString().isEmpty()
                && activity.serverSpinner.getSelectedItemPosition() >= 0) {
            SecurePreferences encryptedPrefs = activity.settingsStore.preferences;
            SharedPreferences.Editor editor = encryptedPrefs.preferences.edit();
            String key = StringDecoder.decode("", "");
            // The spinner position indexes serverList directly, so the spinner must be backed by
            // the same list. A missing field is stored as an empty string.
            String server = activity.serverList.get(activity.serverSpinner.getSelectedItemPosition())
                    .optString(StringDecoder.decode("", ""), "");
            editor.putString(
                    encryptedPrefs.encodeKey(key),
                    SecurePreferences.encodeValue(encryptedPrefs, server)
            );
            editor.apply();
            Intent vpnIntent = new Intent(activity, StartVPN.class);
            vpnIntent.setAction(StringDecoder.decode("", ""));
            activity.startActivity(vpnIntent);
        } else {
            Toast.makeText(
                            activity,
                            StringDecoder.decode("", ""),
                            Toast.LENGTH_SHORT
                    )
                    .show();
        }
    }
}
