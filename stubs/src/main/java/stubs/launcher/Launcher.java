// Stand-in for the IxvoFen Launcher: listens on 127.0.0.1:PORT, welcomes the mod's hello with TOKEN, prints what it sends, plays a script.
package stubs.launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

/**
 * Usage: Launcher PORT TOKEN [SCRIPT|-]. One connection at a time; after it closes the next one is accepted, so
 * the mod's reconnect works. The script runs once, on its own thread, from the first welcome on; its lines go to
 * whichever connection is welcomed at the time (a send waits for one).
 */
public final class Launcher {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private static final Object LOCK = new Object();
    private static Socket current; // the welcomed connection, or null
    private static final java.util.List<String> received = new java.util.ArrayList<>(); // every line the mod sent
    private static Path base = Path.of("");

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: java -cp <stubs classpath> stubs.launcher.Launcher PORT TOKEN [SCRIPT|-]");
            System.exit(2);
        }
        String token = args[1];
        BufferedReader script = null;
        if (args.length == 3 && args[2].equals("-")) script = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        else if (args.length == 3) {
            Path p = Path.of(args[2]).toAbsolutePath();
            script = Files.newBufferedReader(p);
            base = p.getParent(); // coverFile paths are relative to the script
        }
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])));
        print("launcher: listening on 127.0.0.1:" + server.getLocalPort());
        boolean scriptStarted = false;
        while (true) {
            Socket s = server.accept();
            try (s) {
                BufferedReader in = serve(s, token);
                if (!scriptStarted && script != null) {
                    scriptStarted = true;
                    BufferedReader sc = script;
                    new Thread(() -> run(sc), "launcher-script").start();
                }
                for (String line; (line = in.readLine()) != null; ) received(line);
            } catch (IOException ignored) {
            } finally {
                synchronized (LOCK) { if (current == s) current = null; }
            }
            print("launcher: connection closed");
        }
    }

    /** Reads the hello; on the right token answers welcome and makes s the current connection, else throws. */
    private static BufferedReader serve(Socket s, String token) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8), 65536);
        s.setSoTimeout(10000);
        String line = in.readLine();
        if (line == null) throw new IOException("no hello");
        received(line);
        boolean ok;
        try {
            JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            ok = "hello".equals(o.get("t").getAsString()) && token.equals(o.get("token").getAsString());
        } catch (RuntimeException e) { ok = false; }
        if (!ok) { print("launcher: no hello with the right token, closing"); throw new IOException("refused"); }
        s.setSoTimeout(0);
        synchronized (LOCK) { current = s; write(s, "{\"t\":\"welcome\"}"); LOCK.notifyAll(); }
        return in;
    }

    private static void run(BufferedReader script) {
        try {
            for (String l; (l = script.readLine()) != null; ) {
                try { command(l.strip()); }
                catch (Exception e) { System.err.println("launcher: bad script line '" + l + "': " + e); }
            }
        } catch (IOException e) { System.err.println("launcher: script read error: " + e); }
        print("launcher: script done");
    }

    private static void command(String l) throws Exception {
        if (l.isEmpty() || l.startsWith("#")) return;
        String[] p = l.split("\\s+", 2);
        String arg = p.length > 1 ? p[1].strip() : "";
        switch (p[0]) {
            case "wait" -> Thread.sleep(Long.parseLong(arg));
            case "await" -> { synchronized (LOCK) { while (received.stream().noneMatch(r -> r.contains(arg))) LOCK.wait(); } }
            case "media" -> send(media(arg));
            case "join" -> { JsonObject o = typed("join"); o.addProperty("address", arg); send(o.toString()); }
            case "notify" -> {
                int i = arg.indexOf('|');
                JsonObject o = typed("notify");
                o.addProperty("title", (i < 0 ? arg : arg.substring(0, i)).strip());
                o.addProperty("text", i < 0 ? "" : arg.substring(i + 1).strip());
                send(o.toString());
            }
            case "send" -> send(arg);
            case "close" -> { synchronized (LOCK) { if (current != null) { current.close(); current = null; } } }
            case "exit" -> {
                synchronized (LOCK) { if (current != null) current.close(); }
                print("launcher: exit");
                System.exit(0);
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    /** The object with "t":"media" first; a "coverFile" becomes "cover" (base64) and "coverId" (name-size). */
    private static String media(String json) throws IOException {
        JsonObject src = JsonParser.parseString(json).getAsJsonObject(), o = typed("media");
        for (Map.Entry<String, JsonElement> e : src.entrySet())
            if (!e.getKey().equals("t") && !e.getKey().equals("coverFile")) o.add(e.getKey(), e.getValue());
        if (src.has("coverFile")) {
            Path f = base.resolve(src.get("coverFile").getAsString());
            byte[] png = Files.readAllBytes(f);
            o.addProperty("cover", Base64.getEncoder().encodeToString(png));
            if (!o.has("coverId")) o.addProperty("coverId", f.getFileName() + "-" + png.length);
        }
        return o.toString();
    }

    private static JsonObject typed(String t) { JsonObject o = new JsonObject(); o.addProperty("t", t); return o; }

    /** Prints a line the mod sent and wakes an "await". */
    private static void received(String line) {
        print("launcher < " + line);
        synchronized (LOCK) { received.add(line); LOCK.notifyAll(); }
    }

    /** Sends one line to the current connection, waiting until there is one. */
    private static void send(String line) throws InterruptedException {
        synchronized (LOCK) {
            while (current == null) LOCK.wait();
            try { write(current, line); } catch (IOException e) { System.err.println("launcher: send failed: " + e); }
        }
    }

    private static void write(Socket s, String line) throws IOException {
        s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
        print("launcher > " + line);
    }

    /** Lines over 400 characters (a cover) are printed shortened. */
    private static void print(String line) {
        OUT.println(line.length() <= 400 ? line : line.substring(0, 400) + "... (" + line.length() + " chars)");
    }
}
