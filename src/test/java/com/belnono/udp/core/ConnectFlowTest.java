package com.belnono.udp.core;

import static com.belnono.udp.MainActivityTest.HIDDEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import com.belnono.udp.MainActivity;
import com.belnono.udp.MainActivityTest;

import app.message.VpnStatus;
import app.message.VpnStateValues;
import app.settings.SettingsStore;
import app.tunnel.TunnelThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopped() {
        VpnStatus.vpnState = VpnStateValues.STOPPED;
    }

    @Test
    public void connectWithAnEmptyFieldOrNoServerOnlyToasts() {
        MainActivity activity = MainActivityTest.launch();
        activity.usernameInput.setText("");
        activity.connectButton.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        ShadowToast.reset();
        activity.usernameInput.setText("alice");
        activity.connectButton.performClick(); // the shipped config lists no server
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void connectSavesTheChosenServerAndAsksForTheVpn() throws Exception {
        MainActivityTest.storeConfig("one.example", "two.example");
        MainActivity activity = MainActivityTest.launch();
        activity.usernameInput.setText("alice");
        activity.passwordInput.setText("secret");
        activity.serverSpinner.setSelection(1);
        activity.connectButton.performClick();
        assertEquals("two.example", new SettingsStore(app).preferences.getString(HIDDEN, ""));
        assertEquals(StartVPN.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startVpnStartsTheServiceOnlyOnceGranted() {
        Activity refused = Robolectric.buildActivity(StartVPN.class).setup().get();
        Intent permission = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(permission, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(refused.isFinishing());

        ShadowVpnService.setPrepareResult(null);
        Activity granted = Robolectric.buildActivity(StartVPN.class).setup().get();
        assertEquals(VPNService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void runningVpnDisconnectsFromTheDialogAndGivesTheControlsBack() {
        MainActivity activity = MainActivityTest.launch();
        new SettingsStore(app).preferences.edit().putString(HIDDEN, "127.0.0.1").commit();
        ServiceController<VPNService> service = Robolectric.buildService(VPNService.class).create().startCommand(0, 1);
        assertEquals(SystemClock.elapsedRealtime(), VPNService.startTime);
        assertEquals(VpnStateValues.RUNNING, VpnStatus.vpnState);
        activity.usernameInput.setEnabled(false);

        activity.connectButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VPNService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateValues.STOPPED, VpnStatus.vpnState);
        assertTrue(activity.usernameInput.isEnabled());
    }

    @Test
    public void tunnelToAServerThatDoesNotResolveRestartsTheService() throws Exception {
        new SettingsStore(app).preferences.edit().putString(HIDDEN, "nowhere.invalid").commit();
        new TunnelThread(app).run();
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(VPNService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(VPNService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
