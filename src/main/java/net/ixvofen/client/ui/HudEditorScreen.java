/*
 * Draws every HUD module over the game with a frame, whether or not it is enabled. Enabled modules
 * can be dragged with the left button, any module can be toggled with a right click, and the wheel
 * resizes the one under the cursor. A press stores the grab offset; each drag computes a new pixel
 * position that snaps to the screen centre lines and edges; release reports the change. The
 * dragging field and snap flags are shared with renderUi, which draws guide lines while snapped.
 * Escape and the Fertig button both save and return to the parent.
 */
package net.ixvofen.client.ui;

import java.util.List;
import java.util.Locale;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.FcScreen;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.hud.HudRenderer;
import net.ixvofen.client.module.ModuleManager;

import org.lwjgl.glfw.GLFW;

/**
 * HUD-Editor: alle HUDs auf der echten Spielwelt, direkt ziehbar, mit
 * Einrasten an der Bildschirmmitte und an den Rändern.
 */
public final class HudEditorScreen extends FcScreen {
    private final Object parent;
    private final Ui ui = new Ui();
    private HudModule dragging;
    /**
     * Cursor position minus the module's top-left at press time, so the module keeps its offset
     * under the cursor instead of jumping.
     */
    private double grabX, grabY;
    /**
     * Set by onDrag and cleared on release; renderUi draws a centre guide line while either is
     * true.
     */
    private boolean snapX, snapY;

    public HudEditorScreen(Object parent) { super("HUD bearbeiten"); this.parent = parent; }

    @Override
    protected void renderUi(Draw d, int mx, int my, float delta) {
        ui.begin(d, mx, my);
        int W = d.width(), H = d.height();
        d.fill(0, 0, W, H, 0x55000000);
        if (dragging != null && snapX) d.fill(W / 2, 0, W / 2 + 1, H, Theme.withAlpha(ui.accent(), 140));
        if (dragging != null && snapY) d.fill(0, H / 2, W, H / 2 + 1, Theme.withAlpha(ui.accent(), 140));
        HudModule hover = null;
        for (HudModule m : ModuleManager.INSTANCE.huds()) {
            int x = m.px(W), y = m.py(H);
            // The frame uses width times scale rounded up; at and onDrag use the unrounded or
            // truncated size.
            int w = (int) Math.ceil(m.width() * m.scale), h = (int) Math.ceil(m.height() * m.scale);
            boolean hv = mx >= x && mx < x + w && my >= y && my < y + h;
            if (hv) hover = m;
            if (m.isEnabled()) HudRenderer.draw(d, m, W, H, true);
            // Disabled modules get a faint white frame, hovered or dragged ones the full accent,
            // and all others a translucent accent.
            int border = !m.isEnabled() ? 0x60FFFFFF
                    : (hv || m == dragging ? ui.accent() : Theme.withAlpha(ui.accent(), 110));
            d.fill(x - 1, y - 1, x + w + 1, y, border);
            d.fill(x - 1, y + h, x + w + 1, y + h + 1, border);
            d.fill(x - 1, y, x, y + h, border);
            d.fill(x + w, y, x + w + 1, y + h, border);
            if (!m.isEnabled()) d.text(ui.clip(m.name + " (aus)", Math.max(20, w)),
                x + 2, y + 2, 0xA0FFFFFF, false);
        }
        String help = "Ziehen = verschieben \u00b7 Mausrad = Gr\u00f6\u00dfe \u00b7 Rechtsklick = ein/aus \u00b7 Esc = fertig";
        int hw = d.textWidth(help) + 16;
        d.roundRect((W - hw) / 2, H - 46, hw, 16, 8, 0xE0120D1A);
        d.text(help, (W - hw) / 2 + 8, H - 42, 0xFFF6EEFF, false);
        ui.button(W / 2 - 40, H - 26, 80, 18, "Fertig", true, true, this::method_25419, null);
        if (hover != null && dragging == null) {
            // Scale is shown as a percentage, for example 1.3 as "130 %"; Math.min keeps the
            // tooltip inside the right edge.
            String info = hover.name + String.format(Locale.ROOT, " \u00b7 %.0f %%", hover.scale * 100);
            int iw = d.textWidth(info) + 10;
            d.roundRect(Math.min(mx + 10, W - iw - 4), my - 16, iw, 14, 4, 0xF0100B17);
            d.text(info, Math.min(mx + 10, W - iw - 4) + 5, my - 13, ui.accent(), false);
        }
    }

    private HudModule at(double mx, double my) {
        int W = field_22789, H = field_22790;
        List<HudModule> list = ModuleManager.INSTANCE.huds();
        // Searches from the end because renderUi draws in list order, so later modules lie on top.
        // Disabled modules are hit too, so a right click can switch them back on.
        for (int i = list.size() - 1; i >= 0; i--) {
            HudModule m = list.get(i);
            int x = m.px(W), y = m.py(H);
            if (mx >= x && mx < x + m.width() * m.scale && my >= y && my < y + m.height() * m.scale) return m;
        }
        return null;
    }

    @Override protected boolean onClick(double x, double y, int button) {
        if (ui.click(x, y)) return true;
        HudModule m = at(x, y);
        if (m == null) return true;
        if (button == 1) { m.toggle(); ModuleManager.INSTANCE.changed(); return true; }     // Rechtsklick = ein/aus
        // Only enabled modules start a drag; a click on empty space is still consumed.
        if (button == 0 && m.isEnabled()) {
            dragging = m;
            grabX = x - m.px(field_22789);
            grabY = y - m.py(field_22790);
        }
        return true;
    }

    @Override protected boolean onDrag(double x, double y, int button, double dx, double dy) {
        if (dragging == null) return false;
        int W = field_22789, H = field_22790;
        int w = (int) (dragging.width() * dragging.scale), h = (int) (dragging.height() * dragging.scale);
        int nx = (int) Math.round(x - grabX), ny = (int) Math.round(y - grabY);
        // Snaps when the box centre is within 4 px of the screen centre. With W = 400 and w = 100,
        // any nx from 146 to 154 becomes 150.
        snapX = Math.abs(nx + w / 2 - W / 2) < 5;
        snapY = Math.abs(ny + h / 2 - H / 2) < 5;
        if (snapX) nx = W / 2 - w / 2;
        if (snapY) ny = H / 2 - h / 2;
        // Edge snapping runs after centre snapping, so it wins. Within 6 px of an edge, the box
        // sits flush: nx = 4 becomes 0, and with W = 400, w = 100, nx = 296 becomes 300.
        if (nx < 6) nx = 0;
        if (ny < 6) ny = 0;
        if (W - (nx + w) < 6) nx = W - w;
        if (H - (ny + h) < 6) ny = H - h;
        dragging.setPixel(nx, ny, W, H);
        return true;
    }

    @Override protected boolean onRelease(double x, double y, int button) {
        // Reported once any press started a drag, even if the mouse never moved.
        if (dragging != null) ModuleManager.INSTANCE.changed();
        dragging = null; snapX = snapY = false;
        return true;
    }

    @Override protected boolean onScroll(double x, double y, double amount) {
        HudModule m = at(x, y);
        if (m == null) return false;
        // Position behalten: Skalierung ändern, dann an derselben Pixelstelle neu verankern
        int px = m.px(field_22789), py = m.py(field_22790);
        // Each step is ±0.1, rounded to one decimal so repeated steps do not drift, and clamped to
        // 0.5–3.0. The pixel position taken before the change is reapplied, so the top-left corner
        // stays put.
        m.scale = Math.max(0.5, Math.min(3.0, Math.round((m.scale + (amount > 0 ? 0.1 : -0.1)) * 10) / 10.0));
        m.setPixel(px, py, field_22789, field_22790);
        ModuleManager.INSTANCE.changed();
        return true;
    }

    @Override protected boolean onKey(int key, int scancode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return false;
    }

    /**
     * Saves immediately, then reopens the parent screen passed to the constructor.
     */
    @Override public void method_25419() { ModuleManager.INSTANCE.saveNow(); Mc.openScreen(parent); }
}
