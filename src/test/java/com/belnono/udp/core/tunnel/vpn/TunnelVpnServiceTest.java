package com.belnono.udp.core.tunnel.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;

import app.netrange.TunnelConfig;
import app.netrange.VpnTunnelController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class TunnelVpnServiceTest {
    /** The host hands back an interface, as Android does once the VPN is allowed. */
    @Implements(VpnService.Builder.class)
    public static class ShadowEstablishingBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null);
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(TunnelVpnService.STATE_ACTION));
    }

    static ServiceController<TunnelVpnService> start(TunnelConfig config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TunnelVpnService.class);
        if (config != null) {
            intent.putExtra(VpnTunnelController.CONFIG_EXTRA, config);
        }
        ServiceController<TunnelVpnService> service = Robolectric.buildService(TunnelVpnService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static TunnelConfig config(String address) {
        TunnelConfig config = new TunnelConfig();
        config.address = address;
        config.server = "vpn.example";
        config.host = "vpn.example";
        config.port = 443;
        return config;
    }

    @Test
    public void withoutAConfigOrAnAddressBroadcastsNotRunning() {
        start(null);
        start(config(null));
        assertEquals(2, broadcasts.size());
        for (Intent intent : broadcasts) {
            assertFalse(intent.getBooleanExtra(TunnelVpnService.STATE_EXTRA, true));
        }
    }

    @Test
    public void withoutAnInterfaceFromTheHostTheEngineDoesNotStart() {
        start(config("10.0.0.2"));
        assertFalse(broadcasts.get(0).getBooleanExtra(TunnelVpnService.STATE_EXTRA, true));
    }

    @Test
    @Config(shadows = ShadowEstablishingBuilder.class)
    public void runsTheEngineUntilDestroyed() {
        ServiceController<TunnelVpnService> service = start(config("10.0.0.2"));
        assertTrue(broadcasts.get(0).getBooleanExtra(TunnelVpnService.STATE_EXTRA, false));
        Thread engine = service.get().tunnelManager.tunnelThread;
        assertTrue(engine.isAlive());
        service.destroy();
        assertFalse(engine.isAlive());
    }

    @Test
    public void bindGivesTheLocalBinder() {
        TunnelVpnService service = Robolectric.buildService(TunnelVpnService.class).create().get();
        assertSame(service.binder, service.onBind(new Intent()));
    }

    @Test
    public void revokeBroadcastsAndStops() {
        ServiceController<TunnelVpnService> service = Robolectric.buildService(TunnelVpnService.class).create();
        service.get().onRevoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TunnelVpnService.REVOKE_ACTION, broadcasts.get(0).getAction());
        assertFalse(broadcasts.get(0).hasExtra(TunnelVpnService.STATE_EXTRA));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
