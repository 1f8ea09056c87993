package com.belnono.udp.core;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;

import com.belnono.udp.MainActivity;

import app.message.VpnStatus;
import app.message.VpnStateValues;
import app.tunnel.NotificationChannels;
import app.tunnel.TunnelThread;
import app.ui.listeners.StringDecoder;

public class VPNService extends Service {
    public static long startTime;
    public TunnelThread tunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (tunnel == null) {
            startTime = SystemClock.elapsedRealtime();
            tunnel = new TunnelThread(this);
            tunnel.start();
            VpnStatus.vpnState = VpnStateValues.RUNNING;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tunnel != null) {
            tunnel.interrupt();
            tunnel = null;
        }
        VpnStatus.vpnState = VpnStateValues.STOPPED;
        VpnStatus.updateState(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class InitTask extends AsyncTask<Void, Void, Void> {
        public final MainActivity activity;

        public InitTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            NotificationChannels.instance = new NotificationChannels(activity);
            return null;
        }
    }
}
