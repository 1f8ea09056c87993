package app.netrange;

import com.belnono.udp.core.tunnel.vpn.TunnelVpnService;

public class VpnTunnelController {
    public static final String TAG = "VpnTunnelController";
    public static final String CONFIG_EXTRA = "tunnel_config";

    public final TunnelVpnService service;
    public final TunnelEngine engine;
    public TunnelConfig config;
    public Thread tunnelThread;
    public Runnable tunnelTask;

    public VpnTunnelController(TunnelVpnService service) {
        this.service = service;
        this.engine = new TunnelEngine(this);
    }

    public void stopTunnel() {
        engine.stopTunnel();
    }
}
