package app.message;

public enum VpnStateValues {
    IDLE,
    RUNNING,
    DISCONNECTED,
    STOPPED
}
