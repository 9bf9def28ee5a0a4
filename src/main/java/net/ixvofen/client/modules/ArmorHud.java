/*
 * Draws a panel with one 18-pixel row per visible item, taken from Mc.armor() in game or from five
 * fixed sample stacks while editing. Index 4 is treated as the hand entry, which the hand setting
 * can hide. rows counts the entries to show and drives hidden and the panel height. Each row shows
 * either remaining durability, colored by how much is left, or a stack count.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.module.Setting;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** Rüstungsteile + Haupthand mit Haltbarkeit. */
public final class ArmorHud extends HudModule {
    public final Setting.Bool percent = add(new Setting.Bool(
            "percent", "Prozent", "Haltbarkeit in Prozent statt Restwert", true));
    public final Setting.Bool hand = add(new Setting.Bool(
            "hand", "Haupthand", "Gegenstand in der Hand anzeigen", true));

    public ArmorHud() {
        super("armor", "R\u00fcstung & Haltbarkeit",
                "R\u00fcstungsteile und Werkzeug mit verbleibender Haltbarkeit.",
                false, 1.0, 0.75);
    }

    /** 4 Rüstungsplätze + Haupthand. */
    private class_1799[] items(boolean editing) {
        // Fixed sample stacks let the editor show all five rows regardless of game state.
        if (editing) {
            return new class_1799[]{
                    new class_1799(class_1802.field_8805),
                    new class_1799(class_1802.field_8058),
                    new class_1799(class_1802.field_8396),
                    new class_1799(class_1802.field_22030),
                    new class_1799(class_1802.field_8802),
            };
        }
        return Mc.armor();
    }

    /**
     * Counts entries whose method_7960 returns false, skipping index 4 and above when the hand
     * setting is off.
     */
    private int rows(boolean editing) {
        int n = 0;
        class_1799[] it = items(editing);
        for (int i = 0; i < it.length; i++) {
            if (i >= 4 && !hand.get()) {
                continue;
            }
            if (!it[i].method_7960()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public boolean hidden() {
        // Hidden outside the game or when no live entry would be drawn, so an empty panel never
        // appears.
        return !Mc.inGame() || rows(false) == 0;
    }

    @Override
    public int width() {
        return 62;
    }

    @Override
    public int height() {
        // Sized from the sample items: five rows give 5 * 18 + 4 = 94, four without the hand give
        // 76; Math.max keeps at least one row.
        return Math.max(1, rows(true)) * 18 + 4;
    }

    @Override
    public void render(Draw d, boolean editing) {
        class_1799[] it = items(editing);
        // Computed from the same items being drawn, so the background matches the live row count
        // rather than the sample height.
        int h = Math.max(1, rows(editing)) * 18 + 4;
        if (background.get() > 0) {
            d.roundRect(0, 0, width(), h, 4, bgColor());
        }

        int y = 2;
        for (int i = 0; i < it.length; i++) {
            class_1799 s = it[i];
            // Skipped entries do not advance y, so hidden or empty slots leave no gap.
            if (s.method_7960() || (i == 4 && !hand.get())) {
                continue;
            }
            d.item(s, 3, y + 1);

            // Example: method_7936 of 100 and method_7919 of 70 give left 30 and frac 0.3, which
            // picks the middle color and shows "30 %", or "30" when percent is off.
            if (s.method_7963()) {
                int max = s.method_7936();
                int left = max - s.method_7919();
                double frac = max > 0 ? (double) left / max : 1.0;
                int c = frac > 0.5 ? 0xFF7CE7CF : (frac > 0.2 ? 0xFFFFD166 : 0xFFFF7A90);
                String t = percent.get() ? (Math.round(frac * 100) + " %") : String.valueOf(left);
                d.text(t, 23, y + 5, c, true);
            } else if (s.method_7947() > 1) {
                d.text("\u00d7" + s.method_7947(), 23, y + 5, textColor.get(), true);
            }
            y += 18;
        }
    }
}
