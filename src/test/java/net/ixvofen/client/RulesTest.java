/*
 * Checks the rules that the client classes keep, calling them directly without the game host. The
 * tests cover how settings clamp, snap and fall back, the crosshair code format with its error
 * messages, the preset file with its limits, a one-second click counter, Ui hit-testing with
 * slider drags, and HUD positions stored as clamped fractions. CrosshairPresets is re-pointed at
 * each test's temp directory through init before use. Clicks keeps state across real time, so its
 * test sleeps past the one-second window.
 */
package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.ixvofen.client.hud.Clicks;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.modules.CrosshairPresets;
import net.ixvofen.client.modules.CustomCrosshair;
import net.ixvofen.client.modules.PerformanceHud;
import net.ixvofen.client.ui.Ui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, without the game host. */
class RulesTest {

    @Test
    void settingsClampSnapParseAndFallBack() {
        // Default 5, range 0 to 10, step 0.5: 3.26 / 0.5 = 6.52 rounds to 7, giving 3.5, and 99
        // clamps to 10.
        Setting.Slider s = new Setting.Slider("s", "S", "", 5, 0, 10, 0.5, "");
        s.set(3.26);
        assertEquals(3.5, s.get());
        s.set(99.0);
        assertEquals(10.0, s.get());
        // NaN falls back to the default 5 and does not keep the previous 10; a non-number JSON
        // value does the same.
        s.set(Double.NaN);
        assertEquals(5.0, s.get());
        s.fromJson(new JsonPrimitive("x"));
        assertEquals(5.0, s.get());

        Setting.Color c = new Setting.Color("c", "C", "", 0xFF000000);
        c.fromJson(new JsonPrimitive("#FFFF7AC6"));
        assertEquals(0xFFFF7AC6, c.get());
        // Six hex digits get full alpha, so both forms load the same value; toJson always writes
        // all eight digits.
        c.fromJson(new JsonPrimitive("#FF7AC6"));
        assertEquals(0xFFFF7AC6, c.get());
        assertEquals("\"#FFFF7AC6\"", c.toJson().toString());

        Setting.Choice ch = new Setting.Choice("k", "K", "", "a", new String[]{"a", "b"}, new String[]{"A", "B"});
        ch.fromJson(new JsonPrimitive("b"));
        assertEquals("B", ch.display());
        // An unknown value falls back to the default "a"; with two options, two next() calls cycle
        // a → b → a.
        ch.fromJson(new JsonPrimitive("zzz"));
        assertEquals("a", ch.get());
        ch.next();
        ch.next();
        assertEquals("a", ch.get());
    }

    @Test
    void crosshairCodesRoundTripAndRefuseBadInput(@TempDir Path dir) throws Exception {
        CrosshairPresets.init(dir);
        CustomCrosshair ch = new CustomCrosshair();
        ch.style.set("circle");
        String code = CrosshairPresets.export("Mein", ch);
        assertTrue(code.startsWith("FCX1:"));
        // The style changes after export, so seeing "circle" again proves the value came from the
        // code.
        ch.style.set("cross");
        CrosshairPresets.Imported imp = CrosshairPresets.parse(code, ch);
        CrosshairPresets.apply(imp.settings(), ch);
        assertEquals("circle", ch.style.get());
        assertEquals("Mein", imp.name());

        assertEquals("Zwischenablage ist leer", error("  ", ch));
        assertEquals("Kein IxvoFen-Fadenkreuz-Code", error("hallo", ch));
        // Invalid base64 and a JSON array both count as a damaged code; an object without
        // settings, or with only unknown keys, gets its own message.
        assertEquals("Code ist beschädigt", error("FCX1:%%%", ch));
        assertEquals("Code ist beschädigt", error("FCX1:" + b64("[1]"), ch));
        assertEquals("Code enthält keine Einstellungen", error("FCX1:" + b64("{\"v\":1}"), ch));
        assertEquals("Code enthält keine bekannten Einstellungen",
                error("FCX1:" + b64("{\"settings\":{\"foo\":1}}"), ch));
        assertEquals("Code ist zu lang", error("FCX1:" + "A".repeat(5000), ch));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Asserts that parse throws IllegalArgumentException and returns its message for comparison.
     */
    private static String error(String code, CustomCrosshair ch) {
        return assertThrows(IllegalArgumentException.class, () -> CrosshairPresets.parse(code, ch)).getMessage();
    }

    @Test
    void presetNamesLimitsAndFile(@TempDir Path dir) throws Exception {
        CrosshairPresets.init(dir);
        CustomCrosshair ch = new CustomCrosshair();
        assertEquals("Dieser Name gehört zu einer Vorlage", CrosshairPresets.saveAs("kreis", ch));
        // A non-null return is a refusal message and null is success, for blank names and names
        // containing "<".
        assertNotNull(CrosshairPresets.saveAs("   ", ch));
        assertNotNull(CrosshairPresets.saveAs("a<b", ch));
        assertEquals("Import", CrosshairPresets.freeName("Standard"));
        assertNull(CrosshairPresets.saveAs("X".repeat(24), ch));
        // The name stays 24 characters long: 22 X plus " 2".
        assertEquals("X".repeat(22) + " 2", CrosshairPresets.freeName("X".repeat(24)));
        // Together with the 24-X preset this fills all MAX_PRESETS slots, which the following
        // refusal and the file's 30 entries confirm.
        for (int i = 1; i < CrosshairPresets.MAX_PRESETS; i++) assertNull(CrosshairPresets.saveAs("P" + i, ch));
        assertEquals("Höchstens 30 eigene Presets", CrosshairPresets.saveAs("neu", ch));
        assertNull(CrosshairPresets.saveAs("P1", ch), "overwriting stays allowed at the limit");
        assertNull(CrosshairPresets.saveImported(new CrosshairPresets.Imported("neu", new JsonObject())));

        JsonObject file = JsonParser.parseString(Files.readString(dir.resolve("ixvofen-crosshairs.json"))).getAsJsonObject();
        assertEquals(30, file.getAsJsonObject("presets").size());
        CrosshairPresets.delete("P1");
        // Re-reading the file after delete gives 29, so the deletion was written to disk.
        CrosshairPresets.init(dir);
        assertEquals(29, CrosshairPresets.userCount());

        Files.writeString(dir.resolve("ixvofen-crosshairs.json"), "{kaputt");
        CrosshairPresets.init(dir);
        // A damaged file loads as zero user presets and is kept aside under a ".corrupt-" name.
        assertEquals(0, CrosshairPresets.userCount());
        assertTrue(Files.list(dir).anyMatch(p -> p.getFileName().toString().startsWith("ixvofen-crosshairs.json.corrupt-")));
    }

    @Test
    void clicksCountPressesOfTheLastSecond() throws Exception {
        Clicks.click(0);
        Clicks.click(0);
        Clicks.click(1);
        // Button 0 counts as left and 1 as right; button 2 is counted in neither.
        Clicks.click(2);
        assertEquals(2, Clicks.left());
        assertEquals(1, Clicks.right());
        Thread.sleep(1100);
        assertEquals(0, Clicks.left());
    }

    @Test
    void uiClicksTheTopMostHitAndDragsSliders() {
        Ui ui = new Ui();
        List<String> log = new ArrayList<>();
        ui.hit(0, 0, 100, 100, () -> log.add("unten"), null);
        ui.hit(10, 10, 20, 20, () -> log.add("oben"), null);
        ui.hit(30, 30, 40, 40, null, "nur Tooltip");
        assertTrue(ui.click(15, 15));
        // The tooltip-only hit has no action, so the click falls through to "unten" beneath it;
        // (15,15) runs only the later-added "oben".
        assertTrue(ui.click(35, 35));
        assertFalse(ui.click(150, 150));
        assertEquals(List.of("oben", "unten"), log);

        List<Double> values = new ArrayList<>();
        ui.hits.add(new Ui.Hit(96, 0, 184, 10, null, null, values::add));
        // Hit corners run from x 96 to 184, so (140 − 96) / (184 − 96) = 44 / 88 = 0.5.
        assertTrue(ui.click(140, 5));
        ui.drag(500);
        ui.release();
        // Dragging to 500 clamps to 1.0; after release, further drags record nothing.
        ui.drag(100);
        assertEquals(List.of(0.5, 1.0), values);
    }

    @Test
    void hudPositionsAreClampedFractionsOfTheFreeSpace() {
        PerformanceHud m = new PerformanceHud();
        m.setPixel(261, 157, 640, 360);
        assertEquals(261, m.px(640));
        assertEquals(157, m.py(360));
        // −50 clamps to 0 and 9999 to 314, which is 360 − 46.
        m.setPixel(-50, 9999, 640, 360);
        assertEquals(0, m.px(640));
        assertEquals(360 - 46, m.py(360));

        // x 7 clamps to 1.0, the non-numeric y gives 0.0 and scale 9 clamps to 3.0.
        m.load(JsonParser.parseString("{\"hud\":{\"x\":7,\"y\":\"nein\",\"scale\":9}}"));
        assertEquals(1.0, m.x);
        assertEquals(0.0, m.y);
        assertEquals(3.0, m.scale);
        m.load(JsonParser.parseString("{\"enabled\":true}"));
        assertEquals(3.0, m.scale, "no hud object keeps the place");
        m.resetToDefaults();
        assertEquals(1.0, m.scale);
        assertFalse(m.isEnabled());
    }
}
