/*
 * Text watcher that copies each non-empty edit into the supplied SharedPreferences under a decoded
 * key. The MainActivity argument is accepted but not stored.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.belnono.udp.MainActivity;

public class UsernameTextWatcher implements TextWatcher {
    public final SharedPreferences prefs;

    public UsernameTextWatcher(MainActivity androidActivity, SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field is skipped, so the last non-empty value stays saved.
        if (!s.toString().isEmpty()) {
            prefs.edit().putString(StringDecoder.decode("", ""), s.toString()).apply();
        }
    }
}
