/*
 * Builds one text line with the player position, either floored to whole numbers or with one
 * decimal, optionally followed by the facing from Mc.facing(). In editing mode fixed sample
 * coordinates and "N" are shown instead of live values.
 */
package net.ixvofen.client.modules;

import java.util.Locale;

import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.TextHud;
import net.ixvofen.client.module.Setting;

/**
 * Position des Spielers, wahlweise ganzzahlig oder mit einer Nachkommastelle,
 * optional mit Blickrichtung.
 */
public final class CoordsHud extends TextHud {
    public final Setting.Bool direction = add(new Setting.Bool(
            "direction", "Himmelsrichtung", "N/O/S/W anzeigen", true));
    public final Setting.Bool decimals = add(new Setting.Bool(
            "decimals", "Nachkommastellen", "Genaue Position mit einer Nachkommastelle", false));

    public CoordsHud() {
        super("coords", "Koordinaten", "X / Y / Z und Blickrichtung.",
                false, 0, 0.12);
    }

    @Override
    public boolean hidden() {
        return !Mc.inGame();
    }

    @Override
    protected String text(boolean editing) {
        double x = editing ? 128.4 : Mc.x();
        double y = editing ? 64.0 : Mc.y();
        double z = editing ? -305.7 : Mc.z();

        // Math.floor rather than a cast rounds negatives down, e.g. -305.7 becomes -306 where
        // (int) would give -305; Locale.ROOT keeps a decimal point in "%.1f".
        String pos = decimals.get()
                ? String.format(Locale.ROOT, "%.1f / %.1f / %.1f", x, y, z)
                : String.format(Locale.ROOT, "%d / %d / %d",
                        (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));

        // Two spaces separate the coordinates from the facing letter.
        return direction.get() ? pos + "  " + (editing ? "N" : Mc.facing()) : pos;
    }
}
