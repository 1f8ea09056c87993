/*
 * Logs a status message, stops the given tunnel thread, waits two seconds so its teardown can
 * finish, then asks DialogUtils to restart using that tunnel's context.
 */
package app.tunnel;

import app.message.VpnStatus;
import app.proxy.DialogUtils;
import app.ui.listeners.StringDecoder;

public class DelayedRestart implements Runnable {
    public final TunnelThread tunnel;

    public DelayedRestart(TunnelThread t) {
        tunnel = t;
    }

    @Override
    public void run() {
        VpnStatus.log(StringDecoder.decode("", ""));
        tunnel.interrupt();
        try {
            Thread.sleep(2_000);
        } catch (InterruptedException ignore) {}
        DialogUtils.restart(tunnel.context);
    }
}
