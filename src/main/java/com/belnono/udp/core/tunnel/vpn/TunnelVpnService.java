/*
 * Android VpnService that registers its VpnTunnelController in the shared TunnelHolder when
 * created. It starts the tunnel engine from a TunnelConfig passed in the start intent and reports
 * failures as a local broadcast with a boolean extra. On destroy it unregisters the controller,
 * stops any running tunnel and joins its thread. On revoke it broadcasts a revoke action and stops
 * itself.
 */
package com.belnono.udp.core.tunnel.vpn;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.message.VpnStatus;

import app.netrange.TunnelConfig;
import app.netrange.TunnelEngine;
import app.netrange.TunnelHolder;
import app.netrange.VpnTunnelController;

import app.ui.listeners.StringDecoder;

import android.support.v4.content.LocalBroadcastManager;

@TargetApi(14)
public class TunnelVpnService extends VpnService {

    public static final String TAG = StringDecoder.decode("", "");

    public final static String REVOKE_ACTION = StringDecoder.decode("", "");
    public final static String STATE_ACTION = StringDecoder.decode("", "");
    public final static String STATE_EXTRA = StringDecoder.decode("", "");

    public class LocalBinder extends Binder {
    }

    /**
     * Returned to binders whose action does not match. LocalBinder has no members, so a bind only
     * confirms the connection.
     */
    public final IBinder binder = new LocalBinder();
    public VpnTunnelController tunnelManager;

    public TunnelVpnService() {
        tunnelManager = new VpnTunnelController(this);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process see it. Every caller
     * in this file passes false.
     */
    public void broadcastState(boolean tunnelProcessRunning) {
        Intent intent = new Intent(STATE_ACTION);
        intent.putExtra(STATE_EXTRA, tunnelProcessRunning);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, StringDecoder.decode("", ""));
        TunnelHolder holder = TunnelHolder.getInstance();
        VpnTunnelController manager = this.tunnelManager;
        // Both fields are set under the holder's monitor so they change together for any code that
        // also synchronizes on it.
        synchronized (holder) {
            holder.controller = manager;
            holder.running = false;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, StringDecoder.decode("", ""));
        TunnelHolder holder = TunnelHolder.getInstance();
        synchronized (holder) {
            // Cleared before shutdown so the holder no longer points at a controller that is being
            // torn down.
            holder.controller = null;
            holder.running = false;
        }
        VpnTunnelController manager = this.tunnelManager;
        // Stop the running tunnel and wait for its thread to finish
        if (manager.tunnelThread != null) {
            // join blocks until the tunnel thread exits. If the wait is interrupted, the interrupt
            // flag is restored and both fields are still cleared.
            manager.stopTunnel();
            try {
                manager.tunnelThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            manager.tunnelTask = null;
            manager.tunnelThread = null;
        }
    }

    @Override
    public void onRevoke() {

        VpnStatus.log(StringDecoder.decode("", ""));

        Intent intent = new Intent(REVOKE_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, StringDecoder.decode("", ""));
        VpnTunnelController manager = this.tunnelManager;
        String tag = VpnTunnelController.TAG;
        Log.i(tag, StringDecoder.decode("", ""));
        String errorText;
        String errorKey;
        // A null intent, a missing config, a config without an address, or one without a server
        // each selects an error text and key. These are decoded and logged below, followed by a
        // false state broadcast.
        if (intent == null) {
            errorText = "";
            errorKey = "";
        } else {
            TunnelConfig config = intent.getParcelableExtra(VpnTunnelController.CONFIG_EXTRA);
            // The config is stored on the controller even when it is null, replacing any previous
            // one.
            manager.config = config;
            if (config == null) {
                errorText = "";
                errorKey = "";
            } else if (config.address == null) {
                errorText = "";
                errorKey = "";
            } else {
                if (config.server != null) {
                    try {
                        TunnelEngine engine = manager.engine;
                        boolean started;
                        // Start the tunnel with the received configuration
                        synchronized (engine) {
                            started = engine.startTunnel(config.host, config.server, config.port, config.auth,
                                    config.obfs, config.upload, config.download);
                        }
                        if (!started) {
                            Log.e(tag, StringDecoder.decode("", ""));
                            broadcastState(false);
                        }
                    } catch (Exception e) {
                        Log.e(VpnTunnelController.TAG,
                                String.format(StringDecoder.decode("", ""),
                                        e.getMessage()));
                        broadcastState(false);
                    }
                    // Once a server is present, the method returns here whether or not the start
                    // succeeded. Only a failure broadcasts; a successful start sends nothing from
                    // this method.
                    return START_NOT_STICKY;
                }
                errorText = "";
                errorKey = "";
            }
        }
        Log.e(tag, StringDecoder.decode(errorText, errorKey));
        broadcastState(false);
        // Every path returns START_NOT_STICKY, so after the process is killed the service is not
        // recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // The system binds with the VPN service action; other callers get the local binder
        if (action != null && action.equals(StringDecoder.decode("", ""))) {
            return super.onBind(intent);
        } else {
            return this.binder;
        }
    }
}
