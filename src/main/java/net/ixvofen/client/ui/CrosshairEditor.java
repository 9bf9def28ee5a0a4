/*
 * Lays out the crosshair editor as one vertical column. render calls the preview, the presets
 * block and then each settings group in turn; every step takes the current y and returns the y
 * just below what it drew, so a group only takes space when the settings it depends on are on.
 * Button and slider callbacks change the crosshair settings directly and then call mm.changed().
 * Two text inputs share the keyboard: the preset name field (nameFocus) and at most one HEX field
 * (hexFor). key and chr route typing into whichever is open, and messages from say appear under
 * the preset controls for five seconds.
 */
package net.ixvofen.client.ui;

import java.util.Locale;
import java.util.function.BiFunction;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.modules.CrosshairPresets;
import net.ixvofen.client.modules.CustomCrosshair;

import org.lwjgl.glfw.GLFW;

/**
 * Editor-Abschnitte des Fadenkreuz-Screens: Live-Vorschau, Presets, Form,
 * Farben (HEX und RGBA), Mittelpunkt, Hintergrund und Dynamik.
 */
final class CrosshairEditor {

    /** Zeichnet eine Setting-Zeile und liefert das nächste y. */
    interface Rows { int row(Draw d, Setting<?> s, int x, int y, int w); }

    /**
     * BG_NAMES and BG_COLORS match by index. Entry 0 ("Gemischt") has colour 0 because preview
     * never fills with it; it draws entries 1 and 2 side by side instead.
     */
    private static final String[] BG_NAMES = {"Gemischt", "Dunkel", "Hell", "Himmel", "Gras"};
    private static final int[] BG_COLORS = {0, 0xFF16121D, 0xFFE9E5EF, 0xFF86B7F0, 0xFF5F9A3C};

    private final Ui ui;
    private final Rows rows;
    private final BiFunction<String, Double, Double> smooth;
    private final ModuleManager mm = ModuleManager.INSTANCE;

    /**
     * Index into BG_NAMES/BG_COLORS, starting at 0, the split dark/light background.
     */
    private int previewBg;
    /**
     * When true and the dynamic setting is on, preview animates the spread instead of showing it
     * at rest.
     */
    private boolean simulate = true;
    private String presetName = "";
    /**
     * nameFocus and hexFor are never active together; each focus handler clears the other.
     */
    private boolean nameFocus;
    /** (ID des Color-Settings, Puffertext) – null = kein HEX-Feld offen. */
    private String hexFor, hexText = "";
    private String status;
    private boolean statusBad;
    /**
     * Millisecond timestamp from say; presets stops showing the status once 5000 ms have passed.
     */
    private long statusAt;

    CrosshairEditor(Ui ui, Rows rows, BiFunction<String, Double, Double> smooth) {
        this.ui = ui;
        this.rows = rows;
        this.smooth = smooth;
    }

    /** Ob gerade ein Textfeld Tasten schluckt. */
    boolean typing() { return nameFocus || hexFor != null; }

    /**
     * Closes both inputs without applying anything: a pending HEX buffer is dropped, but a typed
     * preset name is kept.
     */
    void blur() { nameFocus = false; hexFor = null; }

    private void say(String text, boolean bad) {
        status = text; statusBad = bad; statusAt = System.currentTimeMillis();
    }

    int render(Draw d, CustomCrosshair ch, int x, int y, int w) {
        y = preview(d, ch, x, y, w);
        y = presets(d, ch, x, y, w);

        y = section(d, "Form", x, y);
        y = rows.row(d, ch.style, x, y, w);
        String st = ch.style.get();
        if (!st.equals("dot")) y = rows.row(d, ch.size, x, y, w);
        // Gap is shown for every style except dot and classic, so classic shows size but not gap,
        // while dot shows neither size nor gap.
        if (!st.equals("dot") && !st.equals("classic")) y = rows.row(d, ch.gap, x, y, w);
        y = rows.row(d, ch.thickness, x, y, w);

        y = section(d, "Farbe", x, y);
        y = rows.row(d, ch.inverted, x, y, w);
        if (ch.usesColor()) y = colorEditor(d, ch.color, x, y, w);
        // Inverted mode hides the whole outline group, and the outline colour editor only appears
        // when auto-contrast is off.
        if (!ch.inverted.get()) {
            y = section(d, "Umrandung & Kontrast", x, y);
            y = rows.row(d, ch.outline, x, y, w);
            if (ch.outline.get()) {
                y = rows.row(d, ch.autoContrast, x, y, w);
                if (!ch.autoContrast.get()) y = colorEditor(d, ch.outlineColor, x, y, w);
            }
        }

        y = section(d, "Mittelpunkt", x, y);
        y = rows.row(d, ch.centerDot, x, y, w);
        if (ch.centerDot.get()) {
            y = rows.row(d, ch.dotSize, x, y, w);
            if (ch.usesColor()) y = colorEditor(d, ch.dotColor, x, y, w);
        }

        y = section(d, "Hintergrund", x, y);
        y = rows.row(d, ch.background, x, y, w);
        if (ch.background.get()) y = colorEditor(d, ch.backgroundColor, x, y, w);

        y = section(d, "Dynamisch", x, y);
        y = rows.row(d, ch.dynamic, x, y, w);
        if (ch.dynamic.get()) {
            y = rows.row(d, ch.spread, x, y, w);
            d.roundRect(x, y, w, 24, 5, 0xFF1B1426);
            d.text("Bewegung in der Vorschau zeigen", x + 8, y + 8, 0xFFF6EEFF, false);
            // smooth is keyed by "xh:simulate" with a target of 1.0 or 0.0 taken from the flag;
            // its result is passed to the toggle together with the flag itself.
            ui.toggle(x + w - 30, y + 6, simulate, smooth.apply("xh:simulate", simulate ? 1.0 : 0.0),
                () -> simulate = !simulate, null);
            y += 28;
        }
        d.text("Das Fadenkreuz wird im aktiven Profil \u201e" + mm.activeProfile + "\u201c gespeichert.",
            x, y + 2, 0xFFA897BF, false);
        // The extra 16 px leave room for the profile line drawn just above.
        return y + 16;
    }

    private int section(Draw d, String title, int x, int y) {
        d.text(title, x, y + 6, ui.accent(), false);
        return y + 18;
    }

    private int preview(Draw d, CustomCrosshair ch, int x, int y, int w) {
        int h = 86;
        // Mixed background: two rounded halves, then two 6 px strips cover the inner rounded
        // corners at the seam. Dark spans from 6 px left of the centre, light from the centre
        // rightward, so the split stays straight.
        if (previewBg == 0) {
            d.roundRect(x, y, w / 2, h, 6, BG_COLORS[1]);
            d.roundRect(x + w / 2, y, w - w / 2, h, 6, BG_COLORS[2]);
            d.fill(x + w / 2 - 6, y, x + w / 2 + 6, y + h, BG_COLORS[1]);
            d.fill(x + w / 2, y, x + w / 2 + 6, y + h, BG_COLORS[2]);
        } else {
            d.roundRect(x, y, w, h, 6, BG_COLORS[previewBg]);
        }
        // open swings between 0 and 1 along a sine with a period of 2π·450 ≈ 2827 ms; without
        // simulation it stays 0.
        double open = ch.dynamic.get() && simulate
            ? 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 450.0) : 0;
        // push/pop limits the translate and the 2× scale to the large drawing, so the 1:1 sample
        // drawn after is unaffected.
        d.push();
        d.translate(x + w / 2f, y + h / 2f);
        d.scale(2.0f);
        ch.draw(d, 0, 0, open);
        d.pop();
        int bx = x + w - 34, by = y + h - 34;
        d.roundRect(bx, by, 28, 28, 4, Theme.withAlpha(0xFF000000, 60));
        ch.draw(d, bx + 14, by + 14, open);
        // The light background (index 2) gets dark label text so the labels stay readable.
        d.text("Live-Vorschau", x + 6, y + 5, previewBg == 2 ? 0xFF3A2D4F : 0xFFA897BF, false);
        d.text("1:1", bx - 18, by + 18, previewBg == 2 ? 0xFF3A2D4F : 0xFFA897BF, false);
        y += h + 4;
        int cx = x;
        for (int i = 0; i < BG_NAMES.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int idx = i;
            int bw = d.textWidth(BG_NAMES[i]) + 12;
            ui.button(cx, y, bw, 14, BG_NAMES[i], previewBg == i, true, () -> previewBg = idx,
                "Hintergrund der Vorschau");
            cx += bw + 4;
        }
        return y + 20;
    }

    private int presets(Draw d, CustomCrosshair ch, int x, int y, int w) {
        y = section(d, "Presets", x, y);
        // Vorlagen – eigene Presets landen daneben, mit kleinem \u00d7 zum L\u00f6schen
        int cx = x, rowH = 18;
        for (CrosshairPresets.Preset p : CrosshairPresets.all()) {
            // Width is text plus 14 px of padding, plus another 14 px for the × on custom presets.
            // The main button gets bw minus that 14, so the × fills the last 14 px. A button that
            // would cross x + w starts a new row.
            int bw = d.textWidth(p.name()) + 14 + (p.builtIn() ? 0 : 14);
            if (cx + bw > x + w) { cx = x; y += rowH; }
            ui.button(cx, y, bw - (p.builtIn() ? 0 : 14), 15, p.name(), false, true, () -> {
                    CrosshairPresets.apply(p.settings(), ch);
                    mm.changed();
                    say("Preset \u201e" + p.name() + "\u201c \u00fcbernommen", false);
                }, p.builtIn() ? "Vorlage \u00fcbernehmen" : "Eigenes Preset \u00fcbernehmen");
            if (!p.builtIn()) {
                ui.button(cx + bw - 14, y, 13, 15, "\u00d7", false, true, () -> {
                    CrosshairPresets.delete(p.name());
                    say("Preset \u201e" + p.name() + "\u201c gel\u00f6scht", false);
                }, "Preset l\u00f6schen");
            }
            cx += bw + 4;
        }
        // After the loop, y is still the top of the last row, so one row height plus spacing is
        // added.
        y += rowH + 4;
        // Speichern / Im- & Export
        int fw = Math.max(60, w - 76);
        // The name field leaves 76 px for the Speichern button (6 px gap plus 70 px), with a
        // minimum of 60. For example, w = 300 gives fw = 224.
        d.roundRect(x, y, fw, 18, 9, nameFocus ? 0xFF241B32 : 0xFF1B1426);
        // The placeholder only shows when the field is empty and unfocused; while focused, a "|"
        // caret blinks every 500 ms.
        String shown = presetName.isEmpty() && !nameFocus ? "Name f\u00fcr neues Preset"
            : presetName + (nameFocus && System.currentTimeMillis() / 500 % 2 == 0 ? "|" : "");
        d.text(ui.clip(shown, fw - 14), x + 8, y + 5,
            presetName.isEmpty() && !nameFocus ? 0xFFA897BF : 0xFFF6EEFF, false);
        ui.hit(x, y, x + fw, y + 18, () -> { nameFocus = true; hexFor = null; }, null);
        ui.button(x + fw + 6, y, w - fw - 6, 18, "Speichern", true, !presetName.isBlank(),
            () -> savePreset(ch), "Aktuelle Einstellungen als eigenes Preset speichern");
        y += 22;
        int half = (w - 6) / 2;
        ui.button(x, y, half, 18, "Exportieren", false, true, () -> {
                // A blank name exports with null; otherwise the name is passed trimmed.
                Mc.setClipboard(CrosshairPresets.export(presetName.isBlank() ? null : presetName.trim(), ch));
                say("Code in die Zwischenablage kopiert", false);
            }, "Fadenkreuz als Code in die Zwischenablage kopieren \u2013 z. B. f\u00fcr Freunde");
        ui.button(x + half + 6, y, w - half - 6, 18, "Importieren", false, true,
            () -> importCode(ch), "Code aus der Zwischenablage \u00fcbernehmen (beginnt mit FCX1:)");
        y += 22;
        if (status != null && System.currentTimeMillis() - statusAt < 5000) {
            d.text(ui.clip(status, w), x, y + 2, statusBad ? 0xFFFF7A90 : 0xFF7CE7CF, false);
            y += 14;
        }
        return y + 2;
    }

    /**
     * saveAs returns an error message or null. On error, the name and focus stay so the user can
     * correct it. On success, the field is cleared and closed. This is reached from both the
     * button and Enter.
     */
    private void savePreset(CustomCrosshair ch) {
        String err = CrosshairPresets.saveAs(presetName, ch);
        if (err != null) { say(err, true); return; }
        say("Preset \u201e" + presetName.trim() + "\u201c gespeichert", false);
        presetName = "";
        nameFocus = false;
    }

    /**
     * Settings are applied before saving. A null from saveImported means the preset list is full,
     * and the crosshair still keeps the imported values. Parse failures arrive as
     * IllegalArgumentException, and their message is shown.
     */
    private void importCode(CustomCrosshair ch) {
        try {
            CrosshairPresets.Imported imp = CrosshairPresets.parse(Mc.clipboard(), ch);
            CrosshairPresets.apply(imp.settings(), ch);
            mm.changed();
            String saved = CrosshairPresets.saveImported(imp);
            say(saved != null ? "Importiert und als \u201e" + saved + "\u201c gespeichert"
                : "Importiert (Preset-Liste ist voll \u2013 nur \u00fcbernommen)", false);
        } catch (IllegalArgumentException ex) {
            say("Import fehlgeschlagen: " + ex.getMessage(), true);
        }
    }

    /** HEX-Feld + vier RGBA-Slider für eine Farb-Einstellung. */
    private int colorEditor(Draw d, Setting.Color col, int x, int y, int w) {
        // Below the setting row comes a 42 px panel with the HEX field on the left and the R/G/B/A
        // sliders in a 2×2 grid; 44 px are returned to include the spacing.
        y = rows.row(d, col, x, y, w);
        d.roundRect(x, y - 2, w, 42, 5, 0xFF1B1426);
        // HEX
        boolean focus = col.id.equals(hexFor);
        int fw = 66;
        d.roundRect(x + 6, y + 3, fw, 14, 7, focus ? 0xFF241B32 : 0xFF2A2039);
        // Unfocused, the field shows the live ARGB value, for example 0xFFFF7AC6 as "#FFFF7AC6".
        String hex = focus ? hexText + (System.currentTimeMillis() / 500 % 2 == 0 ? "|" : "")
            : String.format("#%08X", col.get());
        d.text(hex, x + 11, y + 6, 0xFFF6EEFF, false);
        // Focusing copies the current value into the buffer, so editing starts from the real
        // colour.
        ui.hit(x + 6, y + 3, x + 6 + fw, y + 17,
            () -> { nameFocus = false; hexFor = col.id; hexText = String.format("#%08X", col.get()); },
            "HEX-Farbe: #RRGGBB oder #AARRGGBB \u2013 Enter \u00fcbernimmt");
        // RGBA, zwei Slider pro Zeile
        int sx = x + fw + 14, seg = (w - fw - 20) / 2;
        String[] names = {"R", "G", "B", "A"};
        // Bit offsets of each channel in the ARGB int: R 16–23, G 8–15, B 0–7, A 24–31.
        int[] shifts = {16, 8, 0, 24};
        for (int i = 0; i < 4; i++) {
            final int shift = shifts[i];
            int v = (col.get() >>> shift) & 0xFF;
            // i % 2 picks the column and i / 2 the row, so R and G sit on top and B and A below.
            int lx = sx + (i % 2) * seg, ly = y + (i / 2) * 18;
            d.text(names[i], lx, ly + 6, 0xFFA897BF, false);
            ui.slider(lx + 9, ly + 4, Math.max(16, seg - 40), v / 255.0, String.valueOf(v), f -> {
                    int nv = (int) Math.round(f * 255);
                    // Only this channel's byte is cleared and replaced. For example, f = 0.5
                    // rounds 127.5 to 128 (0x80), and with shift 8 that becomes the green byte.
                    col.set((col.get() & ~(255 << shift)) | (nv << shift));
                    mm.changed();
                }, names[i].equals("A") ? "Deckkraft" : "Farbanteil " + names[i]);
        }
        return y + 44;
    }

    /**
     * hexFor is cleared first, so the field closes even when the input is rejected. The colour is
     * found by id among the CustomCrosshair settings; if none matches, nothing happens.
     */
    private void applyHex() {
        String id = hexFor;
        hexFor = null;
        Setting.Color col = null;
        for (Setting<?> s : mm.get(CustomCrosshair.class).settings())
            if (s.id.equals(id) && s instanceof Setting.Color c) col = c;
        if (col == null) return;
        // The text is trimmed, every "#" is removed and it is uppercased. Six digits keep the
        // current alpha: "ff7ac6" with alpha 0x80 gives 0x80FF7AC6. Eight digits replace the whole
        // value; Long.parseLong is used because values above 0x7FFFFFFF do not fit an int before
        // the cast.
        String h = hexText.trim().replace("#", "").toUpperCase(Locale.ROOT);
        if (h.matches("[0-9A-F]{6}")) col.set((col.get() & 0xFF000000) | (int) Long.parseLong(h, 16));
        else if (h.matches("[0-9A-F]{8}")) col.set((int) Long.parseLong(h, 16));
        else { say("Ung\u00fcltiger HEX-Wert \u2013 Beispiel: #FF7AC6", true); return; }
        mm.changed();
    }

    /** Tastatur für den Preset-Namen und HEX-Felder; true = Taste belegt. */
    boolean key(int key) {
        // Returns true for every key code, including those it ignores.
        if (key == GLFW.GLFW_KEY_ESCAPE) { blur(); return true; }      // Feld schließen
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            // Both checks run independently, but only one input can be focused, so at most one
            // buffer shrinks.
            if (nameFocus && !presetName.isEmpty())
                presetName = presetName.substring(0, presetName.length() - 1);
            if (hexFor != null && !hexText.isEmpty())
                hexText = hexText.substring(0, hexText.length() - 1);
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            // No crosshair is passed in here, so it is fetched from the module manager.
            if (nameFocus) savePreset(mm.get(CustomCrosshair.class));
            else if (hexFor != null) applyHex();
        }
        return true;
    }

    boolean chr(String chars) {
        if (nameFocus) {
            // Text is appended only while the name is shorter than MAX_NAME and the text contains
            // no <, > or control characters.
            if (presetName.length() < CrosshairPresets.MAX_NAME && !chars.matches(".*[<>\\p{Cntrl}].*"))
                presetName = presetName + chars;
            return true;
        }
        if (hexFor != null) {
            // The limit of 9 allows "#" plus eight digits; letters are uppercased. Rejected input
            // still returns true while a field is open; false only when neither field is focused.
            if (hexText.length() < 9 && chars.matches("[#0-9A-Fa-f]+"))
                hexText = hexText + chars.toUpperCase(Locale.ROOT);
            return true;
        }
        return false;
    }

}
