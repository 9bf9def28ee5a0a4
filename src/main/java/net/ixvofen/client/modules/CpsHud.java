/*
 * Shows left and right click rates from Clicks as one line, with the fixed sample "8 | 3 CPS"
 * while editing.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.hud.Clicks;
import net.ixvofen.client.hud.TextHud;

/** Klicks pro Sekunde, links | rechts. */
public final class CpsHud extends TextHud {
    public CpsHud() {
        super("cps", "CPS", "Klicks pro Sekunde (links | rechts).", false, 0, 0.18);
    }

    @Override
    protected String text(boolean editing) {
        return editing ? "8 | 3 CPS" : Clicks.left() + " | " + Clicks.right() + " CPS";
    }
}
