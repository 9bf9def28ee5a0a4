/*
 * Draws keycaps for the movement keys, an optional mouse-button row with click rates from Clicks,
 * and an optional jump bar, walking rows top to bottom with a y cursor. height() adds the same row
 * heights, so the bounds match what render draws. While editing, caps show a sample state instead
 * of live input.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.Clicks;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.ui.Theme;

/**
 * Keystrokes widget: WASD block plus optional mouse buttons with CPS and a
 * space bar.
 */
public final class Keystrokes extends HudModule {
    public final Setting.Bool mouse = add(new Setting.Bool("mouse", "Maustasten",
            "LMB/RMB mit CPS anzeigen", true));
    public final Setting.Bool space = add(new Setting.Bool("space", "Leertaste",
            "Leertaste anzeigen", true));

    /**
     * K is the square keycap side and GAP the spacing, so the width is 22*3 + 2*2 = 70.
     */
    private static final int K = 22, GAP = 2;

    public Keystrokes() {
        super("keystrokes", "Keystrokes", "Zeigt gedrückte Tasten und Klicks an.", false, 0, 0.7);
    }

    @Override
    public int width() { return K * 3 + GAP * 2; }

    @Override
    public int height() {
        // The WASD block is 46 high, the mouse row adds 24 and the space bar 14, giving 84 with
        // both, which is where the space bar ends (72 + 12).
        return K * 2 + GAP + (mouse.get() ? K + GAP : 0) + (space.get() ? 14 : 0);
    }

    @Override
    public void render(Draw d, boolean editing) {
        long t = System.currentTimeMillis();
        // While editing, W toggles every 400 ms because t / 400 changes parity once per 400 ms.
        key(d, K + GAP, 0, K, K, "W", editing ? (t / 400) % 2 == 0 : Mc.keyDown("forward"));
        key(d, 0, K + GAP, K, K, "A", !editing && Mc.keyDown("left"));
        key(d, K + GAP, K + GAP, K, K, "S", !editing && Mc.keyDown("back"));
        key(d, K * 2 + GAP * 2, K + GAP, K, K, "D", !editing && Mc.keyDown("right"));
        int y = K * 2 + GAP * 2;
        // Two equal mouse caps split the width minus one gap: (70 - 2) / 2 = 34.
        int half = (width() - GAP) / 2;
        if (mouse.get()) {
            key(d, 0, y, half, K, "LMB", !editing && Mc.keyDown("attack"));
            key(d, half + GAP, y, half, K, "RMB", !editing && Mc.keyDown("use"));
            int c = Theme.withAlpha(textColor.get(), 170);
            String l = (editing ? 8 : Clicks.left()) + " CPS";
            String r = (editing ? 3 : Clicks.right()) + " CPS";
            // Centers the CPS text by its width scaled by 0.6 and places it under the label, which
            // key() lifts to y + 4 for these caps.
            d.textScaled(l, (half - d.textWidth(l) * 0.6f) / 2, y + 14, 0.6f, c);
            d.textScaled(r, half + GAP + (half - d.textWidth(r) * 0.6f) / 2, y + 14, 0.6f, c);
            y += K + GAP;
        }
        if (space.get()) {
            key(d, 0, y, width(), 12, "▬▬▬", !editing && Mc.keyDown("jump"));
        }
    }

    /** One keycap: accent color when pressed, background color otherwise. */
    private void key(Draw d, int x, int y, int w, int h, String label, boolean down) {
        int accent = ModuleManager.INSTANCE.accent;
        d.roundRect(x, y, w, h, 4, down ? Theme.withAlpha(accent, 200) : bgColor());
        int tw = d.textWidth(label);
        // Other labels are centered with (h - 8) / 2, e.g. 7 for a 22-high cap.
        int ty = label.equals("LMB") || label.equals("RMB") ? y + 4 : y + (h - 8) / 2;
        d.text(label, x + (w - tw) / 2, ty, down ? 0xFFFFFFFF : textColor.get(), false);
    }
}
