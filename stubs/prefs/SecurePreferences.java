/*
 * Stand-in for the secure-preferences library the app was built with (no registry serves it):
 * a SharedPreferences over a real preferences file whose keys and values are stored encoded.
 * It encodes with Base64 only; it encrypts nothing.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurePreferences implements SharedPreferences {
    public final SharedPreferences preferences;

    public SecurePreferences(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String encodeKey(String key) {
        return encode(key);
    }

    public static String encodeValue(SecurePreferences securePreferences, String value) {
        return encode(value);
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private String get(String key) {
        String stored = preferences.getString(encodeKey(key), null);
        return stored == null ? null : decode(stored);
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            all.put(decode(entry.getKey()), decode(String.valueOf(entry.getValue())));
        }
        return all;
    }

    @Override
    public String getString(String key, String defValue) {
        String value = get(key);
        return value == null ? defValue : value;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> stored = preferences.getStringSet(encodeKey(key), null);
        if (stored == null) {
            return defValues;
        }
        Set<String> values = new HashSet<>();
        for (String value : stored) {
            values.add(decode(value));
        }
        return values;
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = get(key);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = get(key);
        return value == null ? defValue : Long.parseLong(value);
    }

    @Override
    public float getFloat(String key, float defValue) {
        String value = get(key);
        return value == null ? defValue : Float.parseFloat(value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = get(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(encodeKey(key));
    }

    @Override
    public Editor edit() {
        return new SecureEditor(preferences.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public class SecureEditor implements Editor {
        public final Editor editor;

        SecureEditor(Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(String key, String value) {
            editor.putString(encodeKey(key), encode(value));
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            Set<String> encoded = new HashSet<>();
            for (String value : values) {
                encoded.add(encode(value));
            }
            editor.putStringSet(encodeKey(key), encoded);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor remove(String key) {
            editor.remove(encodeKey(key));
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
