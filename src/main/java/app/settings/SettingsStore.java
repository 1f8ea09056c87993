package app.settings;

import android.content.Context;

import prefs.SecurePreferences;

public class SettingsStore {
    public final SecurePreferences preferences;

    public SettingsStore(Context context) {
        preferences = new SecurePreferences(context, "settings");
    }
}
