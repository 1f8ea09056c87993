package app.tunnel;

import android.widget.Toast;

public class StatusUpdate implements Runnable {
    public final TunnelThread tunnel;
    public final String text;

    public StatusUpdate(TunnelThread tunnel, String text) {
        this.tunnel = tunnel;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(tunnel.context, text, Toast.LENGTH_SHORT).show();
    }
}
