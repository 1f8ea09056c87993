package app.message;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public static volatile VpnStateValues vpnState = VpnStateValues.STOPPED;
    public static final List<VpnStatusListener> listeners = new CopyOnWriteArrayList<>();

    public interface VpnStatusListener {
        void onStatusChanged(String status, String duration, int vpnLogLevel, VpnStateValues vpnStatus, Intent data);
    }

    public static void log(String message) {
        Log.i("VpnStatus", message);
    }

    public static void updateState(String state, String message) {
        for (VpnStatusListener listener : listeners) {
            listener.onStatusChanged(state, message, Log.INFO, vpnState, null);
        }
    }

    public static void addListener(VpnStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(VpnStatusListener listener) {
        listeners.remove(listener);
    }
}
