package com.belnono.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnono.abdullahnetudp.R;
import com.sun.net.httpserver.HttpServer;

import app.settings.SettingsStore;
import app.ui.listeners.ExpireDateResponseListener;
import app.ui.listeners.StringDecoder;
import core.ConfigFetchTask;
import core.DatabaseHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public static final String HIDDEN = StringDecoder.decode("", "");

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Stores a config listing the given server hosts, as a fetched config would be stored. */
    public static void storeConfig(String... hosts) throws Exception {
        JSONArray servers = new JSONArray();
        for (String host : hosts) {
            servers.put(new JSONObject().put(HIDDEN, host));
        }
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "UPDATE " + DatabaseHelper.TABLE_NAME + " SET \"" + DatabaseHelper.CONFIG_COLUMN + "\" = ?",
                new Object[]{new JSONObject().put(HIDDEN, servers).toString()});
    }

    @Test
    public void crashHandlerHandsTheCrashOnToTheHandlerBefore() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        launch();
        Throwable crash = new IllegalStateException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(handedOn.contains(crash));
    }

    @Test
    public void opensWithTheShippedConfig() {
        MainActivity activity = launch();
        assertEquals(0, activity.serverSpinner.getCount());
        assertEquals(activity.getString(R.string.app_name),
                ((android.widget.TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void opensWithNoStoredConfig() {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("DELETE FROM " + DatabaseHelper.TABLE_NAME);
        assertEquals(0, launch().serverSpinner.getCount());
    }

    @Test
    public void listsEachServerOfTheStoredConfig() throws Exception {
        storeConfig("one.example", "two.example");
        MainActivity activity = launch();
        assertEquals(2, activity.serverSpinner.getCount());
        assertEquals("two.example", activity.serverAdapter.getItem(1).getString(HIDDEN));
    }

    @Test
    public void keepsTheTypedUsernameInTheSecurePreferences() {
        MainActivity activity = launch();
        activity.usernameInput.setText("alice");
        assertEquals("alice", new SettingsStore(activity).preferences.getString(HIDDEN, ""));
    }

    @Test
    public void clearDataAsksFirst() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_clear_data);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedAccountToastsAndOffersToDisconnect() throws Exception {
        MainActivity activity = launch();
        new ExpireDateResponseListener(activity).onResponse(new JSONObject().put(HIDDEN, HIDDEN).toString());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void configFetchHandsOnOnlyANewConfig() throws Exception {
        MainActivity activity = launch();
        String config = new JSONObject().put(HIDDEN, "2").toString();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals(config, fetch(activity, base + "/config", "1"));
            assertNull(fetch(activity, base + "/config", "2"));
            assertNull(fetch(activity, base + "/missing", "1"));
        } finally {
            server.stop(0);
        }
    }

    static String fetch(MainActivity activity, String url, String value) throws Exception {
        List<String> results = new ArrayList<>();
        ConfigFetchTask task = new ConfigFetchTask(activity);
        task.url = url;
        task.value = value;
        task.callback = results::add;
        task.execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.get(0);
    }
}
