package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.spotify.SpotifyState;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14–19 (launcher bridge, joins, notices, Spotify page and HUD, dev walkthrough) and their rules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LauncherJobsTest {
    private static final String TOKEN = "0123456789abcdef0123";
    // GUI 640x360: menu, sidebar "Spotify", widget card toggle / card, "Hinweis ohne Spotify" toggle.
    private static final String MENU = "key rshift\nwait 3\n", SPOTIFY = "click 82 159\nwait 3\n",
            WIDGET = "click 352 193\nwait 2\n", HINT = "click 250 200\nwait 3\nclick 558 215\nwait 2\n";
    /**
     * TRACK is an unclosed JSON prefix, so each use must append its own remaining fields and the
     * closing brace; SUBSCRIBED is an await on the host's media-subscribe message with on set to
     * true.
     */
    private static final String SUBSCRIBED = "await media-subscribe\",\"on\":true\n",
            TRACK = "media {\"available\":true,\"title\":\"Erster Song\",\"artist\":\"K\",\"album\":\"A\","
            + "\"positionMs\":30000,\"durationMs\":200000,\"coverFile\":\"cover.png\",";

    @TempDir static Path devDir;
    @TempDir Path dir;
    /**
     * Set once in startWalkthrough; only the last-ordered test calls get() on it, so the
     * walkthrough overlaps every other test.
     */
    private static CompletableFuture<String> dev;

    @BeforeAll
    static void startWalkthrough() throws Exception {
        // Written before the start so that devWalkthroughRunsToTheEnd can check the file still
        // holds this gamma afterwards.
        Files.writeString(devDir.resolve("options.txt"), "gamma:0.3\n");
        dev = Host.runAsync(devDir, "", "-Dixvofen.devtest");
    }

    /** The launcher stand-in as a second process, playing lscript; port from its first line, output after stop(). */
    record Launcher(Process p, String port, StringBuilder out, Thread reader) {
        static Launcher start(Path dir, String lscript) throws Exception {
            Path ls = Files.writeString(dir.resolve("launcher.txt"), lscript);
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), "stubs.launcher.Launcher", "0", TOKEN, ls.toString())
                    .redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String first = r.readLine();
            StringBuilder out = new StringBuilder();
            Thread t = new Thread(() -> r.lines().forEach(s -> out.append(s).append('\n')));
            t.start();
            return new Launcher(p, first.substring(first.lastIndexOf(':') + 1), out, t);
        }

        String stop() throws Exception {
            Thread.sleep(300);
            p.destroy();
            reader.join(3000);
            return out.toString();
        }
    }

    /** Runs the host beside the launcher stand-in (cover.png: red | blue); returns {host output, launcher output}. */
    static String[] withLauncher(Path dir, String lscript, String script) throws Exception {
        BufferedImage cover = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Left half (x 0–31) red, right half blue; the cover checks sample one point in each half
        // to see the image drawn unflipped.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) cover.setRGB(x, y, x < 32 ? 0xFF0000 : 0x0000FF);
        ImageIO.write(cover, "png", dir.resolve("cover.png").toFile());
        Launcher l = Launcher.start(dir, lscript);
        try {
            String out = Host.run(dir, script, "-Dixvofen.bridge=127.0.0.1:" + l.port() + ":" + TOKEN);
            return new String[]{out, l.stop()};
        } finally {
            l.p().destroy();
        }
    }

    /**
     * Masks off alpha so pixels compare against 24-bit constants, e.g. 0xFFFF0000 becomes
     * 0xFF0000.
     */
    private static int rgb(BufferedImage img, int x, int y) { return img.getRGB(x, y) & 0xFFFFFF; }

    @Test
    void bridgeSaysHelloReportsStateSubscribesAndReconnects() throws Exception {
        String[] r = withLauncher(dir, "await multiplayer\nwait 300\nclose\n", "wait 12\nworld\nwait 22\n" + MENU + SPOTIFY
                + "wait 4\nkey esc\nwait 2\njoin mc.example.net:25570\nwait 45\n");
        String hello = "{\"t\":\"hello\",\"token\":\"" + TOKEN + "\",\"modVersion\":\"1.0.0\",\"mcVersion\":\"1.21.8\"}";
        // Limit -1 keeps the trailing empty piece, so two occurrences of hello always give three
        // pieces: "x hello y hello" splits into "x ", " y ", "".
        assertEquals(3, r[1].split(Pattern.quote(hello), -1).length, "hello, and again after the reconnect: " + r[1]);
        String mp = "\"multiplayer\",\"host\":\"mc.example.net\",\"port\":25570}";
        // The multiplayer entry appears twice, once before the close and once after the reconnect.
        assertEquals(List.of("\"menu\"}", "\"singleplayer\"}", mp, mp), Host.all(r[1], "\"t\":\"state\",\"mode\":(.*)"), r[1]);
        assertEquals(List.of("true", "false"), Host.all(r[1], "media-subscribe\",\"on\":(\\w+)"), r[1]);
    }

    @Test
    void joinToastsAndConnectsOnlyForAValidAddress() throws Exception {
        // "bad address!" and port 99999 (above the TCP maximum of 65535) come before the valid
        // address; only the valid one may produce a Connect line.
        String[] r = withLauncher(dir, "await singleplayer\njoin bad address!\njoin mc.example.net:99999\nwait 400\n"
                + "join play.example.org:25570\n", "world\nwait 40\nprint\nshot j.png\n");
        assertTrue(r[0].contains("[Notice] IxvoFen: Wechsel zum Server deines Freundes"), r[0]);
        assertEquals(List.of("play.example.org:25570"), Host.all(r[0], "\\[Connect] (\\S+)"));
        assertTrue(r[0].contains("world=multiplayer"), r[0]);
        BufferedImage j = Host.shot(dir, "j.png");
        // A toast at index 0 and none at index 1, so exactly one toast was shown for the three
        // join requests.
        assertTrue(Host.hasToast(j, 0) && !Host.hasToast(j, 1), "one toast, none for the invalid addresses");
    }

    @Test
    void noticesToastWhileTheFriendsSwitchIsOn() throws Exception {
        // The clicks between the two screenshots turn the friends switch off, as the test name
        // states, before the second notice arrives 2500 ms after the first.
        withLauncher(dir, "await singleplayer\nnotify Lena | ist online\nwait 2500\nnotify Max | nicht\n", "wait 5\nworld\n"
                + "wait 30\nshot n1.png\n" + MENU + "click 82 113\nwait 2\nclick 250 130\nwait 2\nclick 558 131\nwait 2\n"
                + "key esc\nkey esc\nwait 45\nshot n2.png\n");
        assertTrue(Host.hasToast(Host.shot(dir, "n1.png"), 0));
        BufferedImage n2 = Host.shot(dir, "n2.png");
        assertTrue(Host.hasToast(n2, 0), "Lena is still shown");
        assertFalse(Host.hasToast(n2, 1), "Max is not shown with the friends switch off");
    }

    @Test
    void spotifyPageHintsShowsTheTrackAndSendsAllowedCommands() throws Exception {
        // The four buttons are clicked once per track; of the nine clicks in total, only six send
        // an action, because the first track allows play/pause and next while the second allows
        // only previous.
        String buttons = "click 281 130\nclick 325 130\nclick 369 130\nclick 428 130\n";
        String[] r = withLauncher(dir, SUBSCRIBED + "wait 900\n" + TRACK + "\"playing\":true,\"canPlayPause\":true,"
                        + "\"canNext\":true}\nwait 1500\nmedia {\"available\":true,\"title\":\"Zweiter\",\"canPrevious\":true}\n",
                "world\n" + MENU + SPOTIFY + "shot p0.png\nclick 238 130\nwait 34\nshot p1.png\n" + buttons + "wait 30\n"
                        + buttons + "key esc\nwait 2\nshot p2.png\n");
        assertEquals(List.of("open", "playpause", "next", "open", "previous", "open"),
                Host.all(r[1], "launcher < .*\"action\":\"(\\w+)\""), "disabled buttons send nothing");
        // Taken before any media arrived; badBridgeSettingsWarnAndLeaveTheSpotifyPageExplaining
        // requires this same pixel to differ when no bridge is connected.
        assertEquals(0xFF6FB5, rgb(Host.shot(dir, "p0.png"), 476, 260), "\"Spotify öffnen\"");
        BufferedImage p1 = Host.shot(dir, "p1.png");
        assertEquals(0xFF0000, rgb(p1, 380, 200));
        assertEquals(0x0000FF, rgb(p1, 500, 200));
        assertEquals(0xFF6FB5, rgb(p1, 545, 206), "progress");
        BufferedImage p2 = Host.shot(dir, "p2.png");
        assertTrue(Host.hasToast(p2, 0) && !Host.hasToast(p2, 1), "the second track is announced, the first not");
    }

    @Test
    void spotifyHudShowsCoverMarkProgressAndTheHint() throws Exception {
        // Playing, then paused, then unavailable, spaced about 1500 ms apart, while h1–h3 are
        // taken 30 host steps apart; h4 is taken only after HINT turns the no-Spotify hint on.
        withLauncher(dir, SUBSCRIBED + "wait 800\n" + TRACK + "\"playing\":true}\nwait 1500\n" + TRACK + "\"playing\":false}\n"
                + "wait 1500\nmedia {\"available\":false}\n", "world\n" + MENU + SPOTIFY + WIDGET + "key esc\nwait 30\n"
                + "shot h1.png\nwait 30\nshot h2.png\nwait 30\nshot h3.png\n" + MENU + SPOTIFY + HINT + "key esc\nkey esc\n"
                + "wait 3\nshot h4.png\n");
        BufferedImage h1 = Host.shot(dir, "h1.png"), h2 = Host.shot(dir, "h2.png");
        assertEquals(0xFF0000, rgb(h1, 1000, 596));
        assertEquals(0x0000FF, rgb(h1, 1036, 596));
        assertEquals(0xFF6FB5, rgb(h1, 1256, 620), "playing: two bars");
        // The same pixel shows different colours while playing and while paused, which tells the
        // two marks apart.
        assertNotEquals(0xA897BF, rgb(h1, 1260, 620));
        assertEquals(0xA897BF, rgb(h2, 1260, 620), "paused: triangle");
        assertEquals(0xFF6FB5, rgb(h1, 1064, 638), "progress");
        BufferedImage h3 = Host.shot(dir, "h3.png"), h4 = Host.shot(dir, "h4.png");
        // Equal colours at two x positions on one row mean nothing is drawn across it; in h4 they
        // must differ.
        assertEquals(rgb(h3, 900, 622), rgb(h3, 1180, 622), "no Spotify, no hint: hidden");
        assertNotEquals(rgb(h4, 900, 622), rgb(h4, 1180, 622), "hint line");
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void devWalkthroughRunsToTheEnd() throws Exception {
        // Blocks until the walkthrough started in startWalkthrough finishes, and yields its
        // output.
        String out = dev.get();
        assertTrue(out.contains("DevTest Screenshot: 11-menu-ingame"), out);
        assertTrue(Files.readString(devDir.resolve("options.txt")).contains("gamma:0.3\n"), "the real gamma");
        String[] menu = {"01-menu-visuals", "02-menu-hud", "03-menu-crosshair", "04-menu-spotify", "05-menu-profiles"};
        // row[i] belongs to menu[i]; every one of those five shots must show the pink accent at x
        // 240 on its row.
        int[] row = {134, 272, 134, 318, 364};
        for (int i = 0; i < 5; i++)
            assertEquals(0xFF6FB5, rgb(Host.shot(devDir, "fc-" + menu[i] + ".png"), 240, row[i]), menu[i]);
        assertEquals(0xE9E5EF, rgb(Host.shot(devDir, "fc-03-menu-crosshair.png"), 1000, 260), "preview");
        assertNotEquals(0xFF6FB5, rgb(Host.shot(devDir, "fc-04-menu-spotify.png"), 476, 260), "explanation");
        BufferedImage hud = Host.shot(devDir, "fc-06-hud.png");
        assertEquals(0x78A8FF, rgb(hud, 640, 100), "noon");
        assertEquals(0xFF7AC6, rgb(hud, 641, 352), "cross");
        assertNotEquals(0x78A8FF, rgb(hud, 1100, 50), "performance HUD");
        assertEquals(0x875700, rgb(Host.shot(devDir, "fc-06b-crosshair-inverted.png"), 641, 352), "inverted sky");
        BufferedImage circle = Host.shot(devDir, "fc-06c-crosshair-circle.png");
        assertEquals(0xFF7AC6, rgb(circle, 630, 350));
        assertEquals(0xFFFFFF, rgb(circle, 641, 361), "dot");
        assertEquals(0x9A9A9A, rgb(Host.shot(devDir, "fc-07-zoom.png"), 50, 300), "a post moved in");
        int night = new Color(rgb(Host.shot(devDir, "fc-08-night-normal.png"), 640, 100)).getBlue();
        // The sky's blue channel must stay under 100 at night and rise above 200 with fullbright.
        assertTrue(night < 100 && new Color(rgb(Host.shot(devDir, "fc-09-night-fullbright.png"), 640, 100)).getBlue() > 200);
        assertEquals(0xFF6FB5, rgb(Host.shot(devDir, "fc-10-hud-editor.png"), 640, 686), "Fertig");
        BufferedImage ingame = Host.shot(devDir, "fc-11-menu-ingame.png");
        assertTrue(new Color(rgb(ingame, 20, 200)).getBlue() > 60, "the world behind the menu");
        assertEquals(0xFF6FB5, rgb(ingame, 240, 364));
    }

    @Test
    void badBridgeSettingsWarnAndLeaveTheSpotifyPageExplaining() throws Exception {
        // A non-loopback host, the uppercased token and a non-numeric port; PORT is replaced with
        // the live port, so each entry differs from a valid setting in one part only.
        String[] bad = {"10.0.0.1:PORT:" + TOKEN, "127.0.0.1:PORT:" + TOKEN.toUpperCase(), "127.0.0.1:x1:" + TOKEN};
        Launcher l = Launcher.start(dir, "");
        List<CompletableFuture<String>> runs = new ArrayList<>();
        for (int i = 0; i < bad.length; i++) {
            Path d = dir.resolve("b" + i);
            String prop = "-Dixvofen.bridge=" + bad[i].replace("PORT", l.port());
            runs.add(Host.runAsync(d, "world\n" + MENU + SPOTIFY + "shot e.png\n", prop));
        }
        for (int i = 0; i < bad.length; i++) {
            assertTrue(runs.get(i).get().contains("Ungültige Launcher-Verbindungsdaten"), bad[i]);
            assertNotEquals(0xFF6FB5, rgb(Host.shot(dir.resolve("b" + i), "e.png"), 476, 260), "the explanation");
        }
        assertFalse(l.stop().contains("hello"), "no connection");
    }

    @Test
    void spotifyStateKeepsTheTrackSkipsABadCoverAndCapsThePosition() {
        Notifications n = new Notifications();
        // Registered in the global module list so that update runs with a Notifications module
        // present; it is removed in finally so later tests in this JVM see the list unchanged.
        ModuleManager.INSTANCE.modules.add(n);
        try {
            // "%%%" is not valid base64, so the cover must be skipped while the other fields still
            // apply.
            SpotifyState.update(JsonParser.parseString("{\"available\":true,\"playing\":true,\"title\":\"T\",\"artist\":\"A\","
                    + "\"positionMs\":1000,\"durationMs\":5000,\"cover\":\"%%%\",\"coverId\":\"c\"}").getAsJsonObject());
            assertTrue(SpotifyState.available);
            assertNull(SpotifyState.cover, "invalid base64 is skipped");
            // Moving at 2000 ms into the past means a position of 1000 + 2000 = 3000; the 500 ms
            // margin covers time spent in the test.
            SpotifyState.at = System.currentTimeMillis() - 2000;
            assertTrue(SpotifyState.position() >= 3000 && SpotifyState.position() < 3500, "interpolated");
            // At 62 s past, the interpolated position would be 63000, which is above durationMs,
            // so the 5000 cap applies.
            SpotifyState.at -= 60000;
            assertEquals(5000, SpotifyState.position(), "capped at the duration");

            SpotifyState.update(JsonParser.parseString("{\"available\":false}").getAsJsonObject());
            assertFalse(SpotifyState.available || SpotifyState.playing);
            assertEquals("T", SpotifyState.title);
            assertEquals("A", SpotifyState.artist);
            // Although at lies 62 s in the past, the stored 1000 is returned, because the update
            // set playing to false.
            assertEquals(1000, SpotifyState.position(), "no interpolation while not playing");
        } finally {
            ModuleManager.INSTANCE.modules.remove(n);
        }
    }
}
