/*
 * Runs a native tunnel binary as a child process and reacts to its output. run() resolves the
 * saved host name to its first IPv4 address and builds a one-line config from that address and
 * decoded values. It writes the config to the app files directory and launches the binary with the
 * config path. OutputReader threads pass each output line to a listener, which logs, posts
 * StatusUpdate to the main thread and may start a DelayedRestart. interrupt() tears everything
 * down: readers, process, config file, then the thread itself.
 */
package app.tunnel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnono.abdullahnetudp.R;

import app.message.VpnStatus;
import app.output.OutputReader;
import app.settings.SettingsStore;
import app.ui.listeners.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class TunnelThread extends Thread {
    public File configFile;
    public String filesDir;
    public Context context;
    public Process process;
    public OutputReader stdoutReader;
    public OutputReader stderrReader;

    public String hostAddress;
    public String serverEndpoint;
    public String server;
    public String username;
    public String device;
    public String token;

    public String cipher;

    public String port;
    public String timeout;
    public String mode;

    /**
     * Each resource is set to null after it is released, so a repeated call, such as the one
     * DelayedRestart makes, skips whatever is already gone.
     */
    @Override
    public void interrupt() {
        if (stdoutReader != null) {
            stdoutReader.stopped = true;
            stdoutReader.interrupt();
            stdoutReader = null;
        }
        if (stderrReader != null) {
            stderrReader.stopped = true;
            stderrReader.interrupt();
            stderrReader = null;
        }
        if (process != null) {
            process.destroy();
            process = null;
        }
        // Removing the config takes the written endpoint and token off disk once the tunnel stops.
        if (configFile != null && configFile.exists())
            configFile.delete();
        super.interrupt();
    }

    @Override
    public void run() {
        SettingsStore settings = new SettingsStore(context);

        String hostName = settings.preferences.getString(StringDecoder.decode("", ""), "");
        // The empty default makes the loop below do nothing when resolution fails, which leaves
        // inet4Address null.
        InetAddress[] addresses = new InetAddress[0];
        try {
            addresses = InetAddress.getAllByName(hostName);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }
        try {
            Inet4Address inet4Address = null;
            for (InetAddress address : addresses) {
                if (address instanceof Inet4Address) {
                    inet4Address = (Inet4Address) address;
                    break;
                }
            }
            // throws when the host has no IPv4 address
            hostAddress = inet4Address.getHostAddress();
        } catch (Exception ex) {
            // A restart is scheduled only when the exception text contains the decoded marker;
            // otherwise run() carries on without an address.
            ex.printStackTrace();

            if (String.valueOf(ex).contains(StringDecoder.decode("", ""))) {
                VpnStatus.log(StringDecoder.decode("", ""));
                new Thread(new DelayedRestart(this)).start();
            }
        }

        serverEndpoint = hostAddress + StringDecoder.decode("", "");

        server = StringDecoder.decode("", "");
        username = StringDecoder.decode("", "");
        device = StringDecoder.decode("", "");
        token = StringDecoder.decode("", "");

        cipher = StringDecoder.decode("", "");

        port = StringDecoder.decode("", "");
        try {
            int integerPort = Integer.parseInt(port);
            // Multiplying before dividing keeps the half: port 11 gives 55 / 2 = 27, whereas 11 /
            // 2 * 5 would give 25.
            int integerTimeout = integerPort * 5 / 2;
            timeout = String.valueOf(integerTimeout);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        mode = StringDecoder.decode("", "");
        String pass = "";

        String s = String.format(StringDecoder.decode("", ""),
                serverEndpoint, server, username, device, token, cipher, mode, pass, port, timeout);
        configFile = new File(filesDir, StringDecoder.decode("", ""));
        // Line breaks are stripped so the config is a single line, and println then adds exactly
        // one terminator.
        s = s.replace("\n", "");
        boolean configFileWritten = false;
        PrintWriter writer;
        try {
            writer = new PrintWriter(configFile);
            writer.println(s);
            writer.flush();
            writer.close();
            configFileWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a config file the binary has nothing to read, so the thread cleans up through
        // interrupt() instead of launching it.
        if (configFileWritten) {
            String[] command = {
                    new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("", "")).getAbsolutePath(),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    configFile.getAbsolutePath(),
            };
            // reacts to each output line of the native process
            OutputReader.LineListener listener = (line) -> {
                // The connected marker updates the state and posts a StatusUpdate through the main
                // looper, because UI work has to run on that thread.
                if (line.contains(StringDecoder.decode("", ""))) {
                    VpnStatus.log(StringDecoder.decode("", ""));
                    VpnStatus.updateState(StringDecoder.decode("", ""), context.getString(R.string.state_connected));
                    new Handler(Looper.getMainLooper()).post(new StatusUpdate(this, StringDecoder.decode("", "")));
                } else {
                    // A line with any of the first three markers gets one log. A line with the
                    // fourth gets two. A line with the fifth (and not the fourth) posts an update,
                    // starts a restart and gets two logs. A line with the sixth gets two logs. Any
                    // other line returns with nothing logged.
                    if (!line.contains(StringDecoder.decode("", ""))
                            && !line.contains(StringDecoder.decode("", ""))
                            && !line.contains(StringDecoder.decode("", ""))) {
                        if (!line.contains(StringDecoder.decode("", ""))) {
                            if (line.contains(StringDecoder.decode("", ""))) {
                                VpnStatus.log(StringDecoder.decode("", ""));
                                new Handler(Looper.getMainLooper()).post(new StatusUpdate(this, StringDecoder.decode("", "")));
                                new Thread(new DelayedRestart(this)).start();
                            } else if (!line.contains(StringDecoder.decode("", ""))) {
                                return;
                            }
                        }
                        VpnStatus.log(StringDecoder.decode("", ""));
                    }
                    VpnStatus.log(StringDecoder.decode("", ""));
                }
            };

            try {
                // redirectErrorStream merges stderr into the input stream, so the error stream
                // reaches end at once and every line arrives through stdoutReader.
                process = new ProcessBuilder()
                        .command(command)
                        .redirectErrorStream(true)
                        .start();
                stdoutReader = new OutputReader(process.getInputStream(), listener);
                stderrReader = new OutputReader(process.getErrorStream(), listener);
                stdoutReader.stopped = false;
                stdoutReader.start();
                stderrReader.stopped = false;
                stderrReader.start();
                // Blocks this thread until the binary exits; interrupt() both destroys the process
                // and interrupts this thread, and either one ends the wait.
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            interrupt();
        }
    }

    /**
     * filesDir is resolved once here and later holds the config file.
     */
    public TunnelThread(Context context) {
        this.context = context;
        filesDir = context.getFilesDir().getPath();
    }
}
