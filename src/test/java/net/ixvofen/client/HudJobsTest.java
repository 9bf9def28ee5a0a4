package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.modules.CustomCrosshair;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4–7 (HUD editor, in-game HUD, crosshair in game, crosshair editor) through the game host.
 * Menu at 640x360: panel 540x330 at (50,15); "HUD bearbeiten" at (62,295); pages at x 172, y 51, 406 wide.
 */
class HudJobsTest {
    @TempDir Path dir;

    private static final String MENU = "world\nkey rshift\nwait 6\n";

    @Test
    void hudEditorMovesSnapsScalesTogglesAndReturns() throws Exception {
        String out = Host.run(dir, MENU + "click 111 304\nwait 1\n"
                + "scroll 10 5 1\n".repeat(25)          // FPS at (0,0): 100 % up to the 300 % limit
                + "drag 10 5 265 165\n"                   // centre off by 2–4 px on both axes: snaps
                + "click 40 48 right\n"                   // Koordinaten on
                + "key esc\nwait 1\nprint\n"
                + "click 111 136\nwait 1\nclick 250 75\nwait 1\nclick 227 160\nwait 1\n" // HUD page, FPS, "Position ändern"
                + "drag 40 48 591 350\n"                  // Koordinaten (85x15) 2–5 px off the corner: flush
                + "click 320 343\nwait 1\nprint\nshot back.png\n");
        assertEquals(2, out.split("screen=MenuScreen").length - 1, out);
        JsonObject fps = hud(dir, "fps"), coords = hud(dir, "coords");
        assertEquals(3.0, fps.get("scale").getAsDouble());
        assertEquals(0.5, fps.get("x").getAsDouble(), 0.004);
        assertEquals(0.5, fps.get("y").getAsDouble(), 0.005);
        assertTrue(profile(dir).getAsJsonObject("coords").get("enabled").getAsBoolean());
        assertEquals(1.0, coords.get("x").getAsDouble());
        assertEquals(1.0, coords.get("y").getAsDouble());
        // back on the FPS detail page it came from
        assertTrue(shows(Host.shot(dir, "back.png"), "Größe 300 %", 290, 156, 0xFFA897BF));
    }

    @Test
    void inGameHudShowsLiveValuesAndHides() throws Exception {
        Host.run(dir, MENU + "click 111 304\nwait 1\n"
                + "click 560 20 right\nclick 20 27 right\nclick 40 48 right\nclick 25 68 right\n"
                + "click 30 220 right\nclick 600 250 right\nkey esc\nwait 1\n"  // Performance, Ping, Koordinaten, CPS, Keystrokes, Rüstung
                + "click 111 136\nwait 1\nclick 250 125\nwait 1\nclick 559 187\nkey rshift\n" // Koordinaten: Nachkommastellen
                + "equip head diamond_helmet 100/363\nequip chest iron_chestplate 200/240\nequip hand stone 0/0 12\n"
                + "wait 2\nshot still.png\nhold s\nclick 320 180\nclick 320 180\nclick 320 180\nclick 320 180 right\n"
                + "wait 2\nshot keys.png\nrelease s\nkey f1\nwait 1\nshot hidden.png\nkey f1\n"
                + "latency 87\njoin example.org:25565\nwait 2\nshot mp.png\n");
        BufferedImage still = Host.shot(dir, "still.png"), keys = Host.shot(dir, "keys.png");
        BufferedImage hidden = Host.shot(dir, "hidden.png"), mp = Host.shot(dir, "mp.png");
        assertTrue(shows(still, "0.0 / 64.0 / 0.0  S", 5, 45, -1));
        assertTrue(shows(still, "RAM:", 527, 34, -1));
        assertTrue(shows(still, "72 %", 601, 207, 0xFF7CE7CF));  // 263 of 363 left
        assertTrue(shows(still, "17 %", 601, 225, 0xFFFF7A90));  // 40 of 240 left
        assertTrue(shows(still, "×12", 601, 243, -1));
        assertFalse(shows(still, "– ms", 5, 25, -1), "no ping in singleplayer");
        assertTrue(shows(keys, "3 | 1 CPS", 5, 66, -1));
        assertTrue(red(keys, 30, 222) > 180 && red(keys, 6, 222) < 120, "S held, A not");
        assertFalse(shows(hidden, "0.0 / 64.0 / 0.0  S", 5, 45, -1));
        assertFalse(shows(hidden, "RAM:", 527, 34, -1));
        assertTrue(shows(mp, "87 ms", 5, 25, -1));
    }

    @Test
    void customCrosshairReplacesVanillaOnlyInFirstPersonAndOpensWhileRunning() throws Exception {
        String preset = "key rshift\nwait 6\nclick 450 80\nwait 1\nclick %d 236\nkey rshift\nwait 1\n";
        Host.run(dir, MENU + "click 559 63\nkey rshift\nwait 1\nshot on.png\n"
                + "key f5\nwait 1\nshot f5.png\nkey f5\nkey f5\nkey f3\nwait 1\nshot f3.png\nkey f3\n"
                + "command gamemode spectator\nwait 1\nshot spec.png\ncommand gamemode creative\n"
                + "key f1\nwait 1\nshot bare.png\nkey f1\n"
                + preset.formatted(255) + "shot inv.png\n"          // Klassisch: inverted
                + preset.formatted(453) + "wait 5\nshot still.png\n" // Dynamisch
                + "walk on\nsprint on\nwait 10\nshot run.png\n");
        // the world 40 px right of the centre (same row) is what lies under the crosshair
        BufferedImage on = Host.shot(dir, "on.png");
        assertEquals(0xFFFF7AC6, at(on, 0, -5));
        assertEquals(at(on, 40, 0), at(on, 0, 0), "gap in the middle");
        assertNotEquals(at(on, 40, -2), at(on, 0, -2), "outline");
        for (String s : new String[]{"f5", "f3", "spec", "bare"}) {
            BufferedImage im = Host.shot(dir, s + ".png");
            for (int y = -8; y <= 8; y++) assertEquals(at(im, 40, y), at(im, 0, y), s + " draws no crosshair");
        }
        BufferedImage inv = Host.shot(dir, "inv.png");
        assertEquals(at(inv, 40, -3) ^ 0xFFFFFF, at(inv, 0, -3));
        assertEquals(at(inv, 40, 0) ^ 0xFFFFFF, at(inv, 0, 0));
        assertEquals(at(inv, 40, -6), at(inv, 0, -6));
        BufferedImage still = Host.shot(dir, "still.png"), run = Host.shot(dir, "run.png");
        assertEquals(0xFF5EB6FF, at(still, 0, -4));
        assertEquals(at(run, 40, -4), at(run, 0, -4), "spread open");
        assertEquals(0xFF5EB6FF, at(run, 0, -9));
    }

    @Test
    void crosshairEditorPreviewPresetsCodesAndHex() throws Exception {
        String bs = "key backspace\n".repeat(9);
        String out = Host.run(dir, "world\nwait 2\nkey rshift\nwait 6\nclick 450 80\nwait 1\nclick 249 198\nwait 1\nshot dark.png\n"
                + "scroll 400 200 -10\nwait 20\n"                            // HEX field now at (178,264)
                + "click 200 270\n" + bs + "type 80ff0000\nkey enter\n"
                + "click 200 270\n" + bs + "type #00FF00\nkey enter\n"      // keeps alpha 80
                + "drag 300 270 400 270\n"                                   // R slider to 255
                + "click 200 270\n" + bs + "type 12345\nkey enter\nwait 1\nshot hex.png\n"
                + "scroll 400 200 10\nwait 20\n"
                + "click 300 260\ntype kreis\nkey enter\nwait 1\nshot err.png\n"
                + "key backspace\n".repeat(5) + "type Mein Kreuz\nkey enter\nwait 1\n" // second preset row from here
                + "click 270 300\nclipboard\nclick 198 236\nclick 470 300\nwait 1\nshot imp.png\n"
                + "clipboard set hallo\nclick 470 300\nwait 1\nshot bad.png\n"
                + "click 238 255\nclick 372 198\nclick 453 236\nwait 1\nshot s1.png\nwait 10\nshot s2.png\n"
                + "wait 10\nshot s3.png\nkey rshift\n");
        assertTrue(out.contains("clipboard=FCX1:"), out);
        assertEquals(0xFF16121D, Host.shot(dir, "dark.png").getRGB(2 * 200, 2 * 160));
        assertTrue(shows(Host.shot(dir, "hex.png"), "Ungültiger HEX-Wert – Beispiel: #FF7AC6", 172, 57, 0xFFFF7A90));
        assertTrue(shows(Host.shot(dir, "err.png"), "Dieser Name gehört zu einer Vorlage", 172, 297, 0xFFFF7A90));
        assertTrue(shows(Host.shot(dir, "imp.png"), "Importiert und als „Import“ gespeichert", 172, 315, 0xFF7CE7CF));
        assertTrue(shows(Host.shot(dir, "bad.png"), "Import fehlgeschlagen: Kein IxvoFen-Fadenkreuz-Code", 172, 315, 0xFFFF7A90));
        JsonObject presets = JsonParser.parseString(Files.readString(dir.resolve("config/ixvofen-crosshairs.json")))
                .getAsJsonObject().getAsJsonObject("presets");
        assertEquals("[Import]", presets.keySet().toString());
        assertEquals("#80FFFF00", presets.getAsJsonObject("Import").get("color").getAsString(), "exported HEX and slider colour");
        assertTrue(profile(dir).getAsJsonObject("crosshair").getAsJsonObject("settings").get("dynamic").getAsBoolean());
        // "Dynamisch": the simulated movement opens and closes the preview
        int[] c = {preview(Host.shot(dir, "s1.png")), preview(Host.shot(dir, "s2.png")), preview(Host.shot(dir, "s3.png"))};
        assertFalse(c[0] == c[1] && c[1] == c[2], "preview stands still");
    }

    /** Draws like GuiMixin over a 32x32 GUI image filled with bg, centred at (16,16), open 0..1. */
    private BufferedImage draw(CustomCrosshair ch, int bg, double open) {
        client();
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Draw d = new Draw(new class_332(class_310.method_1551(), im));
        d.fill(0, 0, 32, 32, bg);
        ch.draw(d, 16, 16, open);
        return im;
    }

    private static int px(BufferedImage im, int x, int y) { return im.getRGB(2 * (16 + x), 2 * (16 + y)); }

    @Test
    void crosshairShapesOutlineDotSpreadAndInvert() {
        CustomCrosshair ch = new CustomCrosshair();
        int bg = 0xFF808080, pink = 0xFFFF7AC6;
        BufferedImage im = draw(ch, bg, 0);                 // cross: size 5, gap 2, thickness 1
        assertEquals(pink, px(im, 0, -7));
        assertEquals(pink, px(im, 3, 0));
        assertEquals(bg, px(im, 0, 0));
        assertEquals(bg, px(im, 0, -1));
        assertTrue((px(im, 0, -2) & 0xFF) < 0x40, "dark ring around the light colour");
        assertTrue((px(im, 0, -8) & 0xFF) < 0x40);
        ch.color.set(0xFF202060);
        assertTrue((px(draw(ch, bg, 0), 0, -2) & 0xFF) > 0xC0, "light ring around the dark colour");
        ch.autoContrast.set(false);
        ch.outlineColor.set(0xFF00FF00);
        assertEquals(0xFF00FF00, px(draw(ch, bg, 0), 0, -2));
        ch.outline.set(false);
        assertEquals(bg, px(draw(ch, bg, 0), 0, -2));

        ch.style.set("tcross");
        im = draw(ch, bg, 0);
        assertEquals(bg, px(im, 0, -5));
        assertEquals(0xFF202060, px(im, 0, 5));

        ch.style.set("classic");
        ch.centerDot.set(true);
        ch.dotColor.set(0xFFFF0000);
        im = draw(ch, bg, 0);
        assertEquals(0xFFFF0000, px(im, 0, 0), "the dot wins");
        assertEquals(0xFF202060, px(im, 0, -1), "classic ignores the gap");

        ch.style.set("cross");
        ch.centerDot.set(false);
        assertEquals(0xFF202060, px(draw(ch, bg, 1), 0, -5), "no spread while dynamic is off");
        ch.dynamic.set(true);
        im = draw(ch, bg, 1);                               // gap 2 + spread 4
        assertEquals(bg, px(im, 0, -5));
        assertEquals(0xFF202060, px(im, 0, -9));

        ch.dynamic.set(false);
        ch.outline.set(true);
        ch.centerDot.set(true);
        ch.inverted.set(true);
        im = draw(ch, 0xFF123456, 0);
        assertEquals(0xFFEDCBA9, px(im, 0, -5));
        assertEquals(0xFFEDCBA9, px(im, 0, 0));
        assertEquals(0xFF123456, px(im, 0, -2), "no outline when inverted");
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                assertTrue(im.getRGB(x, y) == 0xFF123456 || im.getRGB(x, y) == 0xFFEDCBA9, "only inverts");
    }

    // ---- helpers

    private void client() {
        if (class_310.method_1551() == null) new class_310(dir.resolve("client").toFile());
    }

    /** True when every pixel the text would fully cover (drawn alone at x, y) has its colour in the shot. */
    private boolean shows(BufferedImage shot, String text, int x, int y, int argb) {
        client();
        BufferedImage exp = new BufferedImage(shot.getWidth(), shot.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Draw d = new Draw(new class_332(class_310.method_1551(), exp));
        d.text(text, x, y, argb, false);
        int n = 0;
        for (int j = Math.max(0, 2 * y - 2); j < Math.min(exp.getHeight(), 2 * y + 22); j++)
            for (int i = Math.max(0, 2 * x - 2); i < Math.min(exp.getWidth(), 2 * (x + Draw.measure(text)) + 4); i++)
                if (exp.getRGB(i, j) == argb) {
                    if (shot.getRGB(i, j) != argb) return false;
                    n++;
                }
        return n > 8;
    }

    /** Screen pixel at GUI offset (dx, dy) from the centre (320, 180). */
    private static int at(BufferedImage im, int dx, int dy) { return im.getRGB(2 * (320 + dx), 2 * (180 + dy)); }

    private static int red(BufferedImage im, int x, int y) { return (im.getRGB(2 * x, 2 * y) >> 16) & 0xFF; }

    /** A fingerprint of the large preview's centre row (preview centre at 375, 144). */
    private static int preview(BufferedImage im) {
        int h = 0;
        for (int x = 2 * 345; x < 2 * 405; x++) h = h * 31 + im.getRGB(x, 2 * 144 + 1);
        return h;
    }

    private static JsonObject profile(Path g) throws Exception {
        JsonObject c = Host.config(g);
        return c.getAsJsonObject("profiles").getAsJsonObject(c.get("activeProfile").getAsString());
    }

    private static JsonObject hud(Path g, String id) throws Exception {
        return profile(g).getAsJsonObject(id).getAsJsonObject("hud");
    }
}
