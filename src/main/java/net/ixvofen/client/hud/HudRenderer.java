/*
 * Draws each enabled, non-hidden HUD module outside the HUD editor, then the notifications, and
 * logs any throwable instead of letting it propagate. draw() keeps each module's translation and
 * scale between push and pop.
 */
package net.ixvofen.client.hud;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.ui.HudEditorScreen;

/** Draws all enabled HUD modules plus notifications. Never crashes the game. */
public final class HudRenderer {
    private HudRenderer() {}

    public static void render(Draw d, float delta) {
        try {
            // This skips everything, notifications included, when the GUI is hidden or before
            // modules are registered, because get() throws on an empty list.
            if (Mc.hideGui() || ModuleManager.INSTANCE.modules.isEmpty()) return;
            boolean editor = Mc.screen() instanceof HudEditorScreen;
            if (!editor) {
                int w = d.width(), h = d.height();
                for (HudModule m : ModuleManager.INSTANCE.huds()) {
                    if (!m.isEnabled() || m.hidden()) continue;
                    draw(d, m, w, h, false);
                }
            }
            // Notifications are drawn even inside the editor.
            ModuleManager.INSTANCE.get(Notifications.class).render(d, d.width());
        } catch (Throwable t) {
            ModuleManager.LOG.error("HUD-Fehler", t);
        }
    }

    /** Renders one element at its position/scale (local origin = top-left corner). */
    public static void draw(Draw d, HudModule m, int screenW, int screenH, boolean editing) {
        // Pop must match this push, or the transform leaks into later elements.
        d.push();
        d.translate(m.px(screenW), m.py(screenH));
        d.scale((float) m.scale);
        m.render(d, editing);
        d.pop();
    }
}
