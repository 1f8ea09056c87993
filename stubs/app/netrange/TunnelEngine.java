/*
 * Stand-in for the native tunnel engine: it opens the VPN interface through the service and
 * holds it until stopped. It moves no packets and talks to no server.
 */
package app.netrange;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;

public class TunnelEngine {
    public final VpnTunnelController controller;
    public ParcelFileDescriptor tun;
    public boolean stopped;

    public TunnelEngine(VpnTunnelController controller) {
        this.controller = controller;
    }

    public boolean startTunnel(String host, String server, int port, String auth, String obfs,
                               int upload, int download) throws IOException {
        VpnService.Builder builder = controller.service.new Builder()
                .setSession(host)
                .addAddress(InetAddress.getByName(controller.config.address), 32)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0);
        tun = builder.establish();
        if (tun == null) {
            return false;
        }
        stopped = false;
        controller.tunnelTask = this::run;
        controller.tunnelThread = new Thread(controller.tunnelTask);
        controller.tunnelThread.start();
        controller.service.broadcastState(true);
        return true;
    }

    public synchronized void run() {
        while (!stopped) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        try {
            tun.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized void stopTunnel() {
        stopped = true;
        notifyAll();
    }
}
