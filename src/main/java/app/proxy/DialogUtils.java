package app.proxy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.belnono.abdullahnetudp.R;
import com.belnono.udp.MainActivity;
import com.belnono.udp.core.VPNService;

public class DialogUtils {
    public static void show(MainActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.disconnect_question)
                .setPositiveButton(R.string.yes, (dialog, which) -> activity.stopService(new Intent(activity, VPNService.class)))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public static void restart(Context context) {
        context.stopService(new Intent(context, VPNService.class));
        context.startService(new Intent(context, VPNService.class));
    }
}
