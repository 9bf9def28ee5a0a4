/*
 * Text HUD element showing the server connection delay, hidden whenever Mc.ping() reports a
 * negative value.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.TextHud;

public final class PingHud extends TextHud {

    public PingHud() {
        super("ping", "Ping", "Verbindungsverzögerung zum Server (nur Multiplayer).", false, 0.0, 0.06);
    }

    @Override public boolean hidden() { return Mc.ping() < 0; }

    // Im Editor wird ein realistischer Beispielwert gezeigt.
    @Override protected String text(boolean editing) {
        // In the editor, 42 ms stands in so the element can be placed even outside multiplayer.
        int p = editing ? 42 : Mc.ping();
        return p < 0 ? "– ms" : p + " ms";
    }
}
