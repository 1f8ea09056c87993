/*
 * Registers three notification channels with the system notification manager when built on Android
 * O or later. Each channel takes its name and description from resources, plus its own importance
 * and light settings. On older versions only the context is stored.
 */
package app.tunnel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.belnono.abdullahnetudp.R;

import app.ui.listeners.StringDecoder;

public class NotificationChannels {
    public static NotificationChannels instance;
    public Context context;

    public NotificationChannels(Context c) {
        context = c;

        // create the notification channels (Android Oreo and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) c.getSystemService(StringDecoder.decode("", ""));

            // background channel
            String n = context.getString(R.string.channel_name_background);
            // Minimum importance keeps this background channel out of the status bar and silent,
            // and its lights are switched off.
            NotificationChannel c1 = new NotificationChannel(StringDecoder.decode("", ""), n, NotificationManager.IMPORTANCE_MIN);
            c1.setDescription(context.getString(R.string.channel_description_background));
            c1.enableLights(false);
            c1.setLightColor(Color.DKGRAY);
            // Creating a channel whose ID already exists does not reset the settings the user has
            // changed, so building this class again does not undo them.
            nm.createNotificationChannel(c1);

            // status updates channel
            String s = context.getString(R.string.channel_name_status);
            // Low importance shows status updates without sound, with blue lights on.
            NotificationChannel c2 = new NotificationChannel(StringDecoder.decode("", ""), s, NotificationManager.IMPORTANCE_LOW);
            c2.setDescription(context.getString(R.string.channel_description_status));
            c2.enableLights(true);
            c2.setLightColor(Color.BLUE);
            nm.createNotificationChannel(c2);

            // user request channel
            String r = context.getString(R.string.channel_name_userreq);
            // High importance lets user requests make sound and pop up on screen, and vibration is
            // turned on as well.
            NotificationChannel c3 = new NotificationChannel(StringDecoder.decode("", ""), r, NotificationManager.IMPORTANCE_HIGH);
            c3.setDescription(context.getString(R.string.channel_description_userreq));
            c3.enableVibration(true);
            c3.setLightColor(Color.CYAN);
            nm.createNotificationChannel(c3);
        }
    }
}
