/*
 * Shows Mc.fps() followed by " FPS", or a fixed 144 while the HUD is being edited.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.TextHud;

/** FPS counter HUD. */
public final class FpsHud extends TextHud {
    public FpsHud() {
        super("fps", "FPS", "Bilder pro Sekunde.", true, 0, 0);
    }

    @Override
    protected String text(boolean editing) {
        return (editing ? 144 : Mc.fps()) + " FPS";
    }
}
