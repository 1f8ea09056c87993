/*
 * Main screen of a VPN client. On creation it installs a crash handler, seeds the database on
 * first run, restores saved credentials into the input fields, starts the service's init task, and
 * fills the server spinner from the config JSON stored in the database before fetching a fresh
 * copy. A one-second timer shows how long the connection has been up. While the screen is in the
 * foreground it receives status changes from VpnStatus. One status value re-enables the controls;
 * another disables them, sends an account lookup through Volley and fetches the config again.
 * loadServers and showConfigVersion both read the same stored config, and serverList is the list
 * the spinner's adapter displays.
 */
package com.belnono.udp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnono.abdullahnetudp.R;
import com.belnono.udp.core.VPNService;

import app.ui.adapters.ServerListAdapter;
import core.ConfigFetchTask;
import core.CrashHandler;
import core.DatabaseHelper;
import app.ui.listeners.ClearDataDialogListener;
import app.ui.listeners.ConnectClickListener;
import app.ui.listeners.ConnectErrorListener;
import app.ui.listeners.ExpireDateResponseListener;
import app.ui.listeners.PasswordTextWatcher;
import app.ui.listeners.UsernameTextWatcher;
import app.ui.listeners.StringDecoder;
import app.message.VpnStatus;
import app.message.VpnStateValues;
import prefs.SecurePreferences;
import app.settings.SettingsStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status callbacks reach this class only between onResume and onPause, because the listener is
 * added and removed there.
 */
public class MainActivity extends AppCompatActivity implements VpnStatus.VpnStatusListener {
    public static final String statusAction = StringDecoder.decode("", "");
    public Spinner serverSpinner;
    public EditText usernameInput, passwordInput;
    public Button connectButton;
    public Handler uiHandler;
    public String deviceId;

    /**
     * loadServers only appends to this list, so it must be cleared before a reload or servers
     * appear twice; the adapter holds this same list.
     */
    public ArrayList<JSONObject> serverList = new ArrayList<>();
    public ServerListAdapter serverAdapter;
    public DatabaseHelper dbHelper;
    public SettingsStore settingsStore;
    public SharedPreferences prefs;
    /**
     * Set to true only by the check-update menu item, and reset to false before each fetch started
     * from a status change.
     */
    public boolean updateRequested = false;
    public TextView durationView;
    /**
     * Scheduled in onCreate with a one-second period and cancelled in onDestroy.
     */
    public Timer timer;
    /**
     * Stays null until the first lookup request is sent, which is why onDestroy checks it before
     * stopping it.
     */
    public RequestQueue requestQueue;


    /**
     * Uses only the part of the date before the first space and splits it into year, month and
     * day. The time of day is copied from the current time, so the difference counts whole days.
     * For example, tomorrow's date read at 10:00 gives 86400000 ms, which is 1. A date that lacks
     * three numeric fields throws.
     */
    public static String daysUntilDate(MainActivity activity, String date) {
        String day = date.contains(" ") ? date.split(" ")[0] : date;
        String[] parts = day.split(StringDecoder.decode("", ""));
        Calendar future = Calendar.getInstance();
        // Calendar months start at zero, so a month field of 3 becomes index 2.
        future.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
        Calendar today = Calendar.getInstance();
        long diff = future.getTimeInMillis() - today.getTimeInMillis();
        // Integer division truncates toward zero. 1.5 days gives 1, and half a day in the past
        // gives 0 rather than -1.
        long daysLeft = diff / (1000 * 60 * 60 * 24);
        return String.format(StringDecoder.decode("", ""), daysLeft);
    }

    /**
     * Builds a fetch task from the config URL and a value taken from the stored config. The
     * callback saves the new config and refreshes the server list and the version label from it.
     */
    public void fetchConfig() {
        final String configUrl = StringDecoder.decode("", "");
        ConfigFetchTask task = new ConfigFetchTask(this);
        task.url = configUrl;
        JSONObject config = new JSONObject();
        try {
            // If the stored JSON is missing or does not parse, the empty object remains, and the
            // lookup below throws and leaves task.value unset.
            config = new JSONObject(dbHelper.getConfigJson());
        } catch (Exception e) {
        }
        try {
            task.value = config.getString(StringDecoder.decode("", ""));
        } catch (JSONException e) {
        }
        task.callback = new ConfigFetchTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // The result is saved without being parsed first. A malformed result only makes
                // loadServers find no servers.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode("", ""), result);
                db.update(DatabaseHelper.TABLE_NAME, values, StringDecoder.decode("", ""), new String[]{StringDecoder.decode("", "")});
                // Cleared first because loadServers appends to the list.
                serverList.clear();
                loadServers();
                serverAdapter.notifyDataSetChanged();
                showConfigVersion();
                Toast.makeText(MainActivity.this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
            }
        };
        try {
            // Any exception from starting the task is ignored, and the screen keeps the config it
            // already has.
            task.execute(configUrl);
        } catch (Exception e) {
        }
    }

    /**
     * The label shows a fixed prefix plus the version field of the stored config, or a default
     * when the field is absent or the stored JSON does not parse.
     */
    public final void showConfigVersion() {
        TextView versionView = findViewById(R.id.configVersion);
        String version = StringDecoder.decode("", "");
        JSONObject config = new JSONObject();
        try {
            config = new JSONObject(dbHelper.getConfigJson());
        } catch (Exception e) {
        }
        version += config.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        versionView.setText(version);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so that failures in the rest of onCreate reach the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.belnono_main);
        deviceId = StringDecoder.decode("", "");
        uiHandler = new Handler();
        settingsStore = new SettingsStore(this);
        prefs = settingsStore.preferences;
        dbHelper = new DatabaseHelper(this);
        // Check if first run done
        if (!prefs.getBoolean(StringDecoder.decode("", ""), false)) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode("", ""), deviceId);
                // The first-run flag below is written only after this insert succeeds. If the
                // insert throws, the next launch tries again.
                db.insert(DatabaseHelper.TABLE_NAME, null, values);
                db.close();
                // Mark as done
                prefs.edit().putBoolean(StringDecoder.decode("", ""), true).commit();
            } catch (Exception e) {
            }
        }
        serverSpinner = findViewById(R.id.servers);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        connectButton = findViewById(R.id.connect_button);
        // Close the app if its label, name or package were changed
        if (!getPackageManager().getApplicationLabel(getApplicationInfo()).toString().equals(StringDecoder.decode("", ""))
                || !getString(R.string.app_name).equals(StringDecoder.decode("", ""))
                || !getPackageName().equals(StringDecoder.decode("", ""))) {
            finish();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setTitle("");
        connectButton.setOnClickListener(new ConnectClickListener(this));
        // This is the same object as prefs. The text watchers write the fields back into it as the
        // user types.
        SecurePreferences securePrefs = settingsStore.preferences;
        usernameInput.setText(securePrefs.getString(StringDecoder.decode("", ""), ""));
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this, securePrefs));
        passwordInput.setText(securePrefs.getString(StringDecoder.decode("", ""), ""));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this, securePrefs));
        new VPNService.InitTask(this).execute();
        IntentFilter filter = new IntentFilter();
        filter.addAction(statusAction);
        updateRequested = false;
        fetchConfig();
        loadServers();
        // The spinner shows the servers that loadServers has already read from the stored config;
        // the fetch callback later replaces them and notifies the adapter.
        serverAdapter = new ServerListAdapter(this, serverList);
        serverSpinner.setAdapter(serverAdapter);
        // Initialize the durationView TextView
        durationView = findViewById(R.id.duration);
        durationView.setText(formatDuration(0));

        timer = new Timer();
        // The timer runs on its own thread, so each tick hands its view update to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hanya update durationView jika VPN sedang aktif
                        boolean isVpnActive = VpnStatus.vpnState != VpnStateValues.IDLE && VpnStatus.vpnState != VpnStateValues.STOPPED;
                        if (isVpnActive) {
                            // Elapsed milliseconds since VPNService.startTime, divided to seconds.
                            // For example, 125000 ms gives 125, shown as 0 hours, 2 minutes, 5
                            // seconds.
                            int duration = (int) (SystemClock.elapsedRealtime() - VPNService.startTime) / 1000;
                            durationView.setText(formatDuration(duration));
                        }
                    }
                });
            }
        }, 0, 1000);

        TextView appNameTextView = findViewById(R.id.name);
        String appName = getString(R.string.app_name);
        appNameTextView.setText(appName);

        showConfigVersion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_check_update:
                // The flag is raised before the fetch, so this fetch counts as user-requested.
                updateRequested = true;
                fetchConfig();
                Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_clear_data:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringDecoder.decode("", ""));
                builder.setMessage(StringDecoder.decode("", ""));
                // Clearing happens only when the positive button is pressed; the negative button
                // just closes the dialog.
                builder.setPositiveButton(StringDecoder.decode("", ""), new ClearDataDialogListener(this));
                builder.setNegativeButton(StringDecoder.decode("", ""), null);
                builder.show();
                break;
            case R.id.menu_exit:
                // Finishes every activity in the task and then ends the process, so the break
                // below is never reached.
                finishAffinity();
                System.exit(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends each entry of the server array in the stored config. If the JSON does not parse or
     * the key is absent, nothing is added. An entry that is not an object stops the loop, and the
     * entries before it are kept.
     */
    public void loadServers() {
        JSONArray serverArray = new JSONArray();
        try {
            JSONObject config = new JSONObject(dbHelper.getConfigJson());
            serverArray = config.getJSONArray(StringDecoder.decode("", ""));
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < serverArray.length(); i++) {
                serverList.add(serverArray.getJSONObject(i));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onStatusChanged(String status, String duration, int vpnLogLevel, VpnStateValues vpnStatus, Intent data) {
        // The callback may arrive on another thread; uiHandler was created on the main thread in
        // onCreate, so posting there makes the view changes safe. Status values other than the two
        // compared below are ignored.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status.equals(StringDecoder.decode("", ""))) {
                    // Enable UI controls
                    serverSpinner.setEnabled(true);
                    usernameInput.setEnabled(true);
                    passwordInput.setEnabled(true);
                    connectButton.setText(StringDecoder.decode("", ""));
                    durationView.setText(formatDuration(0));
                } else if (status.equals(StringDecoder.decode("", ""))) {
                    // Disable UI controls
                    serverSpinner.setEnabled(false);
                    usernameInput.setEnabled(false);
                    passwordInput.setEnabled(false);
                    connectButton.setText(StringDecoder.decode("", ""));
                    final MainActivity activity = MainActivity.this;
                    final String apiUrl = StringDecoder.decode("", "");
                    String username = activity.usernameInput.getText().toString();
                    String password = activity.passwordInput.getText().toString();
                    // The lookup is skipped if either field is empty, but the config fetch below
                    // still runs.
                    if (!username.isEmpty() && !password.isEmpty()) {
                        String model = Build.MODEL;
                        String androidId = Settings.Secure.getString(activity.getContentResolver(), StringDecoder.decode("", ""));
                        // The placeholders are filled in order: username, password, Android ID,
                        // model. Only the first two are URL-encoded.
                        String url = String.format(apiUrl, encodeParam(username), encodeParam(password), androidId, model);
                        // A successful reply goes to ExpireDateResponseListener, and a failure
                        // goes to ConnectErrorListener.
                        StringRequest request = new StringRequest(url, new ExpireDateResponseListener(activity), new ConnectErrorListener(activity));
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(activity);
                        }
                        requestQueue.add(request);
                    }
                    updateRequested = false;
                    fetchConfig();
                }
            }
        });
    }

    /**
     * UTF-8 is always available on the Java platform, so the checked exception is not expected and
     * is rethrown unchecked. For example, "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the per-second task so it no longer posts updates to a destroyed activity.
        timer.cancel();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status changes while paused are not delivered here, so the controls can be out of date
        // until the next change after onResume.
        VpnStatus.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addListener(this);
    }

    /**
     * Splits a second count into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5.
     * Hours do not wrap at 24.
     */
    public final String formatDuration(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(StringDecoder.decode("", ""), hours, minutes, seconds);
    }

}
