/*
 * Links the client to a launcher over a loopback TCP socket, but only when the ixvofen.bridge
 * system property is set, exchanging one JSON object per line. start checks that property and runs
 * loop on a daemon thread, which connects, sends a hello carrying the token and versions, hands
 * each incoming line to handle and reconnects with a growing delay after every drop. The volatile
 * fields socket, out and connected are shared between that thread and callers on the client tick.
 * connected becomes true only after a "welcome" message, and until then send and sendState drop
 * what they are given. write and send both lock the class, so lines written from different threads
 * cannot interleave.
 */
package net.ixvofen.client.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.spotify.SpotifyState;

public final class LauncherBridge {
    // Diese Version meldet der Mod dem Launcher.
    public static final String MOD_VERSION = "1.0.0";

    private LauncherBridge() {}

    /**
     * compareAndSet lets only the first start call with the property present go further, so at
     * most one bridge thread exists.
     */
    private static final AtomicBoolean started = new AtomicBoolean();
    private static volatile Socket socket;
    private static volatile boolean connected;
    private static volatile OutputStream out;
    /**
     * Holds the last "mode|host|port" key sent; it is cleared on welcome so the next sendState
     * always reports, since a real key always contains "|".
     */
    private static volatile String lastState = "";
    /**
     * Remembers the last requested subscription even while disconnected, so the welcome handler
     * can replay it.
     */
    private static volatile boolean mediaWanted;

    public static boolean connected() { return connected; }

    // True, wenn der Client vom Launcher gestartet wurde.
    public static boolean available() { return System.getProperty("ixvofen.bridge") != null; }

    public static void start() {
        String cfg = System.getProperty("ixvofen.bridge"); // 127.0.0.1:port:token
        if (cfg == null || !started.compareAndSet(false, true)) return;
        String[] parts = cfg.split(":");
        // A non-numeric port gets the same warning, and the bridge stays off for the rest of the run.
        if (parts.length != 3 || !parts[0].equals("127.0.0.1") || !parts[1].matches("[0-9]{1,5}")
                || !parts[2].matches("[0-9a-f]{20,100}")) {
            ModuleManager.LOG.warn("Ung\u00fcltige Launcher-Verbindungsdaten \u2013 Verbindung aus");
            return;
        }
        // Cannot throw, because the pattern allows at most five digits, which fits in an int.
        final int port = Integer.parseInt(parts[1]);
        Thread t = new Thread(() -> loop(port, parts[2]), "IxvoFen-Launcher");
        // Daemon, so this endless loop does not keep the JVM running on exit.
        t.setDaemon(true);
        t.start();
    }

    private static void loop(int port, String token) {
        // The wait between attempts doubles after each drop, capped at 15 s: 1, 2, 4, 8, 15, 15
        // seconds.
        int delay = 1000;
        while (true) {
            try (Socket s = new Socket()) {
                // Gives up after 3000 ms; the exception lands in the empty catch, then the finally
                // block and the sleep below.
                s.connect(new InetSocketAddress("127.0.0.1", port), 3000);
                s.setTcpNoDelay(true);
                // out is published before the hello because write needs it, while connected stays
                // false, so other threads' send calls are still dropped.
                socket = s; out = s.getOutputStream();
                JsonObject hello = new JsonObject();
                hello.addProperty("t", "hello");
                hello.addProperty("token", token);
                hello.addProperty("modVersion", MOD_VERSION);
                hello.addProperty("mcVersion", Mc.mcVersion());
                // Uses write and not send, because send would drop this line while connected is
                // still false.
                write(hello.toString());
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8), 65536);
                String line;
                while ((line = in.readLine()) != null) {
                    // A line longer than 1,000,000 characters ends the session; the finally block
                    // resets state and the loop reconnects.
                    if (line.length() > 1_000_000) break;
                    handle(line);
                }
            } catch (Exception ignored) {
            } finally {
                // Read before clearing, so the disconnect is logged only for a session that got a
                // welcome.
                boolean was = connected;
                connected = false; out = null; socket = null;
                // Media state is marked unavailable whenever the link drops, whatever the cause.
                SpotifyState.available = false;
                if (was) ModuleManager.LOG.info("Verbindung zum Launcher getrennt");
            }
            // An interrupt during the wait ends the thread for good.
            try { Thread.sleep(delay); } catch (InterruptedException e) { return; }
            delay = Math.min(15000, delay * 2);
        }
    }

    private static void handle(String line) {
        JsonObject o;
        // Lines that are not valid JSON objects are ignored without closing the connection.
        try { o = JsonParser.parseString(line).getAsJsonObject(); } catch (RuntimeException e) { return; }
        String type = o.has("t") ? o.get("t").getAsString() : "";
        switch (type) {
            case "welcome" -> {
                connected = true;
                ModuleManager.LOG.info("Mit dem IxvoFen Launcher verbunden");
                lastState = "";
                sendState();
                // force is needed here: mediaWanted already equals true, so the plain equality
                // check would send nothing.
                if (mediaWanted) setMediaWanted(true, true);
            }
            case "media" -> SpotifyState.update(o);
            case "join" -> // Server des Freundes: Beitrittsanfrage → sofort verbinden
                    {
                String s = o.has("address") ? o.get("address").getAsString() : "";
                // The address must be 1 to 260 characters of letters, digits, '.', '-', '[', ']'
                // and ':'. Anything else is dropped without a notification; connect() toasts only
                // an address Minecraft accepts.
                if (s.matches("[A-Za-z0-9.\\-\\[\\]:]{1,260}")) Compat.connect(s);
            }
            case "notify" -> {
                // The toast appears only while the Notifications module's friends setting is on; a
                // missing title or text becomes "".
                if (ModuleManager.INSTANCE.get(Notifications.class).friends.get())
                    Notifications.show(o.has("title") ? o.get("title").getAsString() : "",
                            o.has("text") ? o.get("text").getAsString() : "");
            }
            default -> { }
        }
    }

    public static synchronized void send(String json) { if (connected) write(json); }

    private static synchronized void write(String json) {
        OutputStream o = out;
        if (o == null) return;
        // The newline ends the message. If writing fails the socket is closed, which makes the
        // blocked readLine in loop throw, so the session ends and reconnects.
        try { o.write((json + "\n").getBytes(StandardCharsets.UTF_8)); o.flush(); }
        catch (Exception e) { try { Socket s = socket; if (s != null) s.close(); } catch (Exception ignored) {} }
    }

    // {t:'state', mode, host?, port?} – nur bei Änderung senden
    public static void sendState() {
        if (!connected) return;
        String[] loc = Compat.location();
        // String.valueOf turns a null part into "null", so the menu state gives the key
        // "menu|null|null".
        String key = String.join("|", loc[0], String.valueOf(loc[1]), String.valueOf(loc[2]));
        if (key.equals(lastState)) return;
        lastState = key;
        JsonObject o = new JsonObject();
        o.addProperty("t", "state");
        o.addProperty("mode", loc[0]);
        if (loc[1] != null) o.addProperty("host", loc[1]);
        // Sent as a number; Compat.location builds this string from an int, so parseInt reverses
        // it.
        if (loc[2] != null) o.addProperty("port", Integer.parseInt(loc[2]));
        write(o.toString());
    }

    public static void setMediaWanted(boolean on) { setMediaWanted(on, false); }

    private static void setMediaWanted(boolean on, boolean force) {
        // The tick calls this every tick, so repeating the current value sends nothing unless
        // forced.
        if (on == mediaWanted && !force) return;
        mediaWanted = on;
        send("{\"t\":\"media-subscribe\",\"on\":" + on + "}");
    }
}
