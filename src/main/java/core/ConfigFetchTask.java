package core;

import android.os.AsyncTask;

import com.belnono.udp.MainActivity;

import app.ui.listeners.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ConfigFetchTask extends AsyncTask<String, Void, String> {
    public final MainActivity activity;
    public String url;
    public String value;
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(String result);
    }

    public ConfigFetchTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            String result = out.toString(StandardCharsets.UTF_8.name());
            String version = new JSONObject(result).optString(StringDecoder.decode("", ""), null);
            return version == null || version.equals(value) ? null : result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && callback != null) {
            callback.onResult(result);
        }
    }
}
