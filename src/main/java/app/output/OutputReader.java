package app.output;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OutputReader extends Thread {
    public interface LineListener {
        void onLine(String line);
    }

    public final InputStream input;
    public final LineListener listener;
    public volatile boolean stopped;

    public OutputReader(InputStream input, LineListener listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while (!stopped && (line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException ignored) {
        }
    }
}
