package app.netrange;

public class TunnelHolder {
    public static final TunnelHolder instance = new TunnelHolder();
    public VpnTunnelController controller;
    public boolean running;

    public static TunnelHolder getInstance() {
        return instance;
    }
}
