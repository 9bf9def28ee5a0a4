package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Module;
import net.ixvofen.client.module.Setting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1–3 and 20 (loading, main menu, profiles, settings kept) and the Module rules they rest on. */
class MenuJobsTest {
    // Panel 540x330 at (50,15): sidebar rows at y 57 + 23*i, content from (172,51), cards 200x46 two a row.
    private static final String OPEN = "key rshift\nwait 6\n", PROFILES = "click 100 182\nwait 1\n";

    private static JsonObject module(JsonObject cfg, String profile, String id) {
        return cfg.getAsJsonObject("profiles").getAsJsonObject(profile).getAsJsonObject(id);
    }

    private static int rgb(BufferedImage img, int guiX, int guiY) {
        return img.getRGB(guiX * 2, guiY * 2) & 0xFFFFFF;
    }

    @Test
    void job1LoadsKeysPresetsAndSetsDamagedConfigAside(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "keys\n");
        assertTrue(out.contains("IxvoFen Client geladen"), out);
        assertTrue(out.contains("IxvoFen-Menü = Right Shift [IxvoFen]"), out);
        assertTrue(out.contains("Zoom = C [IxvoFen]"), out);
        assertTrue(out.contains("Dauer-Sprint = V [IxvoFen]"), out);
        JsonObject cfg = Host.config(dir);
        assertEquals(List.of("Standard", "PvP", "Survival", "Performance"),
                List.copyOf(cfg.getAsJsonObject("profiles").keySet()));
        assertTrue(module(cfg, "PvP", "fullbright").get("enabled").getAsBoolean());
        assertFalse(module(cfg, "Standard", "fullbright").get("enabled").getAsBoolean());

        Path file = dir.resolve("config/ixvofen-client.json");
        Files.writeString(file, "{\"profiles\": {\"A\": ");
        out = Host.run(dir, "");
        assertTrue(out.contains("Einstellungen beschädigt"), out);
        Path aside;
        try (var files = Files.list(dir.resolve("config"))) {
            aside = files.filter(p -> p.getFileName().toString().matches("ixvofen-client\\.json\\.corrupt-\\d+"))
                    .findFirst().orElseThrow();
        }
        assertEquals("{\"profiles\": {\"A\": ", Files.readString(aside));
        assertEquals(4, Host.config(dir).getAsJsonObject("profiles").size());
    }

    @Test
    void job2MainMenuPagesRowsSearchAndSaving(@TempDir Path dir) throws Exception {
        // the menu key does nothing on the title screen
        String out = Host.run(dir, "key rshift\nwait 2\nprint\nworld\nwait 2\n" + OPEN + "print\n"
                // Visuals: Fullbright toggle on, its page, slider dragged to the left end, Esc back
                + "click 342 57\nclick 250 70\nwait 1\ndrag 524 103 375 103\nkey esc\nwait 1\n"
                // Crosshair page is long: wheel down, then the Choice row "Form" cycles once; menu key closes
                + "click 450 70\nwait 1\nscroll 350 200 -3\nwait 20\nclick 470 255\nwait 1\nkey rshift\nwait 1\nprint\n"
                // two presses before a tick open one menu
                + "wait 2\nkey rshift\nkey rshift\nwait 6\nprint\n"
                // HUD > FPS: pink swatch, opacity 25 %, "‹ Zurück"; Koordinaten: Bool row
                + "click 100 136\nwait 1\nclick 250 70\nwait 1\nclick 397 103\nclick 525 103\nclick 200 59\nwait 1\n"
                + "click 250 122\nwait 1\nclick 559 159\nwait 1\n"
                // search by click, also with a card scrolled under the field, finds Dauer-Sprint from another
                // category; Ctrl+F, Backspace, nothing found
                + "click 270 34\ntype e\nwait 1\nscroll 350 200 -1\nwait 20\nclick 270 34\nkey backspace\n"
                + "type sprint\nwait 1\nclick 342 57\nkey f ctrl\n"
                + "key backspace\nkey backspace\nkey backspace\nkey backspace\nkey backspace\nkey backspace\n"
                + "type xyz\nwait 1\nshot none.png\nkey esc\nprint\nclick 342 57\n"
                // saved about a second later, not at once: Ping on, 1.5 s, Ping off right before quitting
                + "click 100 136\nwait 1\nclick 559 57\nwait 30\nclick 559 57\nquit\n");
        assertEquals(List.of("class_442", "MenuScreen", "none", "MenuScreen", "MenuScreen"), Host.values(out, "screen"));
        JsonObject cfg = Host.config(dir);
        assertTrue(module(cfg, "Standard", "fullbright").get("enabled").getAsBoolean());
        assertEquals(1.0, module(cfg, "Standard", "fullbright").getAsJsonObject("settings").get("strength").getAsDouble());
        assertEquals("classic", module(cfg, "Standard", "crosshair").getAsJsonObject("settings").get("style").getAsString());
        assertEquals("#40FF7AC6", module(cfg, "Standard", "fps").getAsJsonObject("settings").get("textColor").getAsString());
        assertFalse(module(cfg, "Standard", "coords").getAsJsonObject("settings").get("direction").getAsBoolean());
        assertTrue(module(cfg, "Standard", "togglesprint").get("enabled").getAsBoolean());
        assertTrue(module(cfg, "Standard", "ping").get("enabled").getAsBoolean());
        // "Keine Module gefunden.": no card where the first one sits
        assertNotEquals(0x2A2039, rgb(Host.shot(dir, "none.png"), 250, 85));
    }

    @Test
    void job3ProfilesLoadCreateResetDeleteAndAccent(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "world\nwait 2\n" + OPEN + PROFILES
                // load PvP (Fullbright on), turn Fullbright off there, switch away and back: the edit stays
                + "click 470 101\nwait 2\nprint\nclick 100 67\nwait 1\nclick 342 57\nwait 1\n" + PROFILES
                + "click 470 76\nwait 1\nclick 470 101\nwait 2\nprint\n"
                // "Zurücksetzen" brings the preset back
                + "click 474 178\nwait 2\nprint\n"
                // a new name is trimmed; a taken one and a blank one are refused with a toast
                + "click 250 178\ntype    Mein Profil  \nkey enter\nwait 1\n"
                + "click 250 203\ntype PvP\nkey enter\nkey backspace\nkey backspace\nkey backspace\ntype   \nkey enter\n"
                + "key esc\nkey rshift\nwait 6\nshot toasts.png\n" + OPEN
                // load Standard, then delete the active first row until one is left (its button is disabled)
                + "click 470 76\nwait 1\nclick 538 76\nwait 1\nclick 538 76\nwait 1\nclick 538 76\nwait 1\n"
                + "click 538 76\nwait 1\nclick 538 76\nwait 1\n"
                // accent "Mint"
                + "click 246 144\nwait 2\nshot accent.png\nkey rshift\nwait 1\n");
        assertEquals(List.of("15.000", "0.500", "15.000"), Host.values(out, "gamma"));
        JsonObject cfg = Host.config(dir);
        assertEquals(Set.of("Mein Profil"), cfg.getAsJsonObject("profiles").keySet());
        assertEquals("Mein Profil", cfg.get("activeProfile").getAsString());
        assertEquals("#FF52D6B8", cfg.get("accent").getAsString());
        assertEquals(0x52D6B8, rgb(Host.shot(dir, "accent.png"), 150, 176), "the active sidebar row takes the accent");
        // only the refusal toast ("Name ungültig oder schon vorhanden") is that wide
        BufferedImage toasts = Host.shot(dir, "toasts.png");
        int dark = 0;
        for (int y = 6; y < 150; y++) if ((rgb(toasts, 500, y) & 0xFF) < 0x40) dark++;
        assertTrue(dark > 30, "two refusal toasts, got " + dark + " dark rows");
    }

    @Test
    void job20SettingsKeptAcrossStarts(@TempDir Path dir) throws Exception {
        Host.run(dir, "world\nwait 2\n" + OPEN + PROFILES + "click 250 178\ntype Zweit\nkey enter\nwait 1\nclick 268 244\n"
                + "click 100 67\nwait 1\nclick 342 57\nkey rshift\nquit\n");
        Path file = dir.resolve("config/ixvofen-client.json");
        // a hand-added name over 24 characters is dropped on the next start
        Files.writeString(file, Files.readString(file).replaceFirst("\"profiles\": \\{", "\"profiles\": {\"" + "X".repeat(25) + "\": {},"));
        String out = Host.run(dir, "wait 2\nprint\n");
        assertTrue(out.contains("gamma=15.000"), "Fullbright of the active profile is back: " + out);
        JsonObject cfg = Host.config(dir);
        assertEquals("Zweit", cfg.get("activeProfile").getAsString());
        assertEquals("#FFFFD166", cfg.get("accent").getAsString());
        assertEquals(List.of("Standard", "PvP", "Survival", "Performance", "Zweit"),
                List.copyOf(cfg.getAsJsonObject("profiles").keySet()));
    }

    /** A module counting its onEnable/onDisable calls and the setting value onEnable saw. */
    private static final class Probe extends Module {
        final Setting.Bool flag = add(new Setting.Bool("flag", "Flag", "", false));
        int enables, disables;
        boolean flagAtEnable;

        Probe() { super("probe", "Probe", "Nur ein Test", Category.QOL, false); }

        @Override protected void onEnable() { enables++; flagAtEnable = flag.get(); }
        @Override protected void onDisable() { disables++; }
    }

    @Test
    void moduleSaveLoadResetAndRealChanges() {
        Probe m = new Probe();
        m.setEnabled(false);
        m.setEnabled(true);
        m.setEnabled(true);
        assertEquals(1, m.enables);
        m.flag.set(true);
        JsonObject saved = m.save();
        assertEquals("{\"enabled\":true,\"settings\":{\"flag\":true}}", saved.toString());
        saved.addProperty("extra", 1);
        assertFalse(m.save().has("extra"), "each save is a fresh object");

        m.resetToDefaults();
        assertFalse(m.isEnabled());
        assertFalse(m.flag.get());
        assertEquals(1, m.disables);

        m.load(null);
        m.load(JsonParser.parseString("[1]"));
        m.load(JsonParser.parseString("{\"enabled\":\"ja\",\"settings\":5}"));
        assertFalse(m.isEnabled());
        assertEquals(1, m.disables, "nothing changed, nothing fired");

        m.load(saved);
        assertTrue(m.isEnabled());
        assertTrue(m.flagAtEnable, "settings are loaded before onEnable runs");
        assertEquals(2, m.enables);
    }
}
