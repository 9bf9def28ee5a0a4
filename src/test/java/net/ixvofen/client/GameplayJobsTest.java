package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Deque;
import java.util.List;

import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.modules.Zoom;
import net.ixvofen.client.spotify.SpotifyState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8–13 (Fullbright, Zoom, toggle sprint, no hurt cam, particle reducer, notifications) and their rules. */
class GameplayJobsTest {
    // Menu at 640x360: sidebar rows Visuals / Performance / Komfort, card toggles left and right, second row.
    private static final String MENU = "key rshift\nwait 5\n", VISUALS = "click 60 67\nwait 2\n",
            PERF = "click 60 90\nwait 2\n", KOMFORT = "click 60 113\nwait 2\n";
    private static final String CARD0 = "click 353 63\nwait 2\n", CARD1 = "click 559 63\nwait 2\n",
            CARD2 = "click 353 115\nwait 2\n", CLOSE = "key rshift\nwait 2\n";

    @TempDir
    Path dir;

    private static List<Integer> kept(String out) {
        return Host.all(out, "kept (\\d+) of").stream().map(Integer::parseInt).toList();
    }

    private static int toasts(BufferedImage img) {
        int n = 0;
        for (int slot = 0; slot < 6; slot++) if (Host.hasToast(img, slot)) n++;
        return n;
    }

    @Test
    void fullbrightBoostsEveryTickSavesTheRealGammaAndRestores() throws Exception {
        Files.writeString(dir.resolve("options.txt"), "gamma:0.3\n");
        String out = Host.run(dir, "world\ncommand time set midnight\nwait 3\nshot dark.png\n"
                + MENU + VISUALS + CARD0 + CLOSE + "wait 2\nprint\nshot bright.png\nsaveoptions\nprint\n"
                + MENU + CARD0 + CLOSE + "print\n");
        assertEquals(List.of("15.000", "15.000", "0.300"), Host.values(out, "gamma"));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("gamma:0.3\n"), "real gamma saved");
        assertTrue(Host.brightness(Host.shot(dir, "bright.png"), 640, 200)
                > Host.brightness(Host.shot(dir, "dark.png"), 640, 200) + 60);
    }

    @Test
    void zoomDividesTheFovWhileHeldTakesTheWheelAndSlowsTheMouse() throws Exception {
        String out = Host.run(dir, "world\nwait 20\nlook 100 0\nhold c\nwait 15\nprint\nlook 100 0\n"
                + "scroll 320 180 1\nscroll 320 180 1\nwait 15\nprint\nrelease c\nwait 15\nprint\n"
                + "scroll 320 180 1\nhold c\nwait 15\nprint\nrelease c\n"
                + MENU + KOMFORT + CARD0 + CLOSE + "hold c\nwait 15\nprint\nscroll 320 180 1\nrelease c\n");
        double[] fov = Host.values(out, "fov").stream().mapToDouble(Double::parseDouble).toArray();
        assertArrayEquals(new double[] {70 / 4.0, 70 / (4 * 1.15 * 1.15), 70, 70 / 4.0, 70}, fov, 0.3,
                "level 4, two notches in, release, fresh press at the level, module off");
        assertTrue(Host.values(out, "handFov").stream().allMatch("70.00"::equals), "the held item is not magnified");
        List<String> yaw = Host.values(out, "(?m)^  yaw");
        assertEquals("15.00", yaw.get(0));
        assertEquals(15 + 15 / 4.0, Double.parseDouble(yaw.get(1)), 0.3, "look a quarter as fast");
        List<String> slot = Host.values(out, "slot").stream().filter(s -> s.matches("\\d+")).toList();
        assertEquals(List.of("0", "0", "0", "0", "0", "8", "8", "8", "7"), slot, "wheel swallowed only while zooming");
    }

    @Test
    void toggleSprintHoldsTheSprintKeyWhileWalking() throws Exception {
        String out = Host.run(dir, "world\nwait 3\nkey v\nwait 6\nshot none.png\n" + MENU + KOMFORT + CARD1 + CLOSE
                + "key v\nwait 6\nshot on.png\nprint\nwalk on\nwait 3\nprint\nkey v\nwait 2\nprint\nkey v\nwait 2\nprint\n"
                + MENU + CARD1 + CLOSE + "walk on\nwait 3\nprint\nwalk off\n");
        assertEquals(List.of("false", "true", "false", "true", "false"), Host.values(out, "sprint"));
        assertEquals(0, toasts(Host.shot(dir, "none.png")), "V with the module off shows nothing");
        assertEquals(1, toasts(Host.shot(dir, "on.png")), "toast Dauer-Sprint An");
    }

    @Test
    void noHurtCamSkipsTheTilt() throws Exception {
        String out = Host.run(dir, "world\nwait 3\ndamage 2\nwait 2\nprint\nwait 12\n"
                + MENU + VISUALS + CARD2 + CLOSE + "damage 3\nwait 2\nprint\n"
                + MENU + CARD2 + CLOSE + "damage 3\nwait 2\nprint\n");
        List<String> tilt = Host.values(out, "tilt");
        assertNotEquals("0.00", tilt.get(0));
        assertEquals("0.00", tilt.get(1));
        assertNotEquals("0.00", tilt.get(2));
    }

    @Test
    void particleReducerDropsTheSetShare() throws Exception {
        String detail = "click 250 90\nwait 2\n";
        String out = Host.run(dir, "world\nwait 3\nparticles 200\n" + MENU + PERF + CARD0 + CLOSE + "particles 200\n"
                + MENU + detail + "drag 479 103 300 103\nwait 2\n" + CLOSE + "particles 200\n"
                + MENU + detail + "click 524 103\nwait 2\n" + CLOSE + "particles 200\n"
                + MENU + CARD0 + CLOSE + "particles 200\n");
        List<Integer> k = kept(out);
        assertEquals(200, k.get(0));
        assertTrue(k.get(1) > 30 && k.get(1) < 90, "70 % dropped: " + k.get(1));
        assertEquals(List.of(200, 0, 200), k.subList(2, 5), "0 %, 100 %, module off");
    }

    @Test
    void notificationsSlideInHoldFadeAndStopWhenOff() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ixvofen-client.json"), "{\"activeProfile\":\"T\",\"profiles\":{\"T\":"
                + "{\"togglesprint\":{\"enabled\":true},\"performance\":{\"enabled\":false},"
                + "\"notifications\":{\"settings\":{\"duration\":2.0}}}}}");
        Host.run(dir, "world\nwait 20\nkey v\nkey v\nkey v\nkey v\nkey v\nwait 1\nshot in.png\nwait 18\nshot hold.png\n"
                + "wait 27\nshot fade.png\nwait 8\nshot gone.png\n" + MENU + KOMFORT + CARD2 + CLOSE
                + "key v\nwait 6\nshot off.png\n");
        BufferedImage in = Host.shot(dir, "in.png"), hold = Host.shot(dir, "hold.png");
        assertEquals(4, toasts(hold), "at most four");
        assertTrue(Host.brightness(in, 1150, 16) > 400 && Host.brightness(hold, 1150, 16) < 200, "slides in from the right");
        int fade = Host.toast(Host.shot(dir, "fade.png"), 0);
        assertTrue(fade > Host.toast(hold, 0) + 40 && fade < 400, "fading: " + fade);
        assertEquals(0, toasts(Host.shot(dir, "gone.png")));
        assertEquals(0, toasts(Host.shot(dir, "off.png")), "module off");
    }

    // ------------------------------------------------------------------ rules

    @Test
    void zoomScrollClampsResetsOnAFreshPressSmoothsAndSlowsTheMouse() throws Exception {
        Zoom z = new Zoom();
        z.smooth.set(false);
        assertFalse(z.onScroll(1), "not zooming: the wheel is passed on");
        z.setActive(true);
        for (int i = 0; i < 40; i++) assertTrue(z.onScroll(1));
        assertEquals(50.0, z.divisor());
        assertEquals(1 / 50.0, z.mouseFactor(), 1e-9);
        z.setActive(true);
        for (int i = 0; i < 40; i++) z.onScroll(-1);
        assertEquals(1.5, z.divisor(), "held key keeps the scrolled level, clamped low");
        z.setActive(false);
        assertEquals(1.0, z.mouseFactor());
        z.setActive(true);
        assertEquals(4.0, z.divisor(), "fresh press");
        z.scroll.set(false);
        assertFalse(z.onScroll(1));
        z.slowMouse.set(false);
        assertEquals(1.0, z.mouseFactor());

        z.smooth.set(true);
        z.setActive(false);
        double d = z.divisor();
        assertTrue(d > 1 && d < 4, "eases out: " + d);
        long end = System.currentTimeMillis() + 2000;
        while (z.divisor() != 1.0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1.0, z.divisor(), "reaches the target exactly");

        z.setEnabled(false);
        z.setActive(true);
        assertFalse(z.active(), "module off");
        assertEquals(1.0, z.divisor());
    }

    @Test
    void notificationsKeepFourClipAndHonourTheSwitches() throws Exception {
        Notifications n = new Notifications();
        ModuleManager.INSTANCE.modules.add(n);
        Field f = Notifications.class.getDeclaredField("TOASTS");
        f.setAccessible(true);
        Deque<?> toasts = (Deque<?>) f.get(null);
        try {
            toasts.clear();
            for (int i = 1; i <= 6; i++) Notifications.show("T" + i + "x".repeat(50), i == 6 ? null : "y".repeat(70));
            assertEquals(4, toasts.size());
            String last = toasts.peekLast().toString(), first = toasts.peekFirst().toString();
            assertTrue(first.contains("title=T3"), "oldest dropped first: " + first);
            assertTrue(last.contains("title=T6" + "x".repeat(37) + "…,"), last);
            assertTrue(last.contains("text=,"), "null text is empty: " + last);
            assertTrue(first.contains("text=" + "y".repeat(59) + "…,"), first);

            toasts.clear();
            Method handle = Class.forName("net.ixvofen.client.bridge.LauncherBridge").getDeclaredMethod("handle", String.class);
            handle.setAccessible(true);
            String notify = "{\"t\":\"notify\",\"title\":\"Freund\",\"text\":\"online\"}";
            n.friends.set(false);
            handle.invoke(null, notify);
            n.music.set(false);
            SpotifyState.update(JsonParser.parseString("{\"available\":true,\"title\":\"A\",\"artist\":\"X\"}").getAsJsonObject());
            SpotifyState.update(JsonParser.parseString("{\"available\":true,\"title\":\"B\",\"artist\":\"X\"}").getAsJsonObject());
            assertEquals(0, toasts.size(), "switches off");
            n.friends.set(true);
            n.music.set(true);
            handle.invoke(null, notify);
            SpotifyState.update(JsonParser.parseString("{\"available\":true,\"title\":\"C\",\"artist\":\"X\"}").getAsJsonObject());
            assertEquals(2, toasts.size(), "switches on: " + toasts);

            n.setEnabled(false);
            Notifications.show("aus", "aus");
            assertEquals(2, toasts.size(), "nothing while the module is off");
        } finally {
            toasts.clear();
            ModuleManager.INSTANCE.modules.remove(n);
        }
    }

    @Test
    void fullbrightRestoresAndSavesTheOldGammaClampedToOne() throws Exception {
        Files.writeString(dir.resolve("options.txt"), "gamma:1.5\n");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ixvofen-client.json"), "{\"activeProfile\":\"PvP\"}");
        String out = Host.run(dir, "print\nworld\nwait 2\nsaveoptions\n" + MENU + VISUALS + CARD0 + CLOSE + "print\n");
        assertEquals(List.of("15.000", "1.000"), Host.values(out, "gamma"));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("gamma:1.0\n"));
    }
}
