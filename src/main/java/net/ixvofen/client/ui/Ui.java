/*
 * Draws immediate-mode widgets and routes mouse input back to them. Each frame starts with begin,
 * which resets the hit list and tooltip. Widget calls then paint through the painter and append
 * hit rectangles in draw order. end paints the tooltip of the last hovered widget unless a drag is
 * running. Afterwards, click searches the hits newest-first, and a slider hit captures its
 * consumer in dragging. drag then feeds that consumer a 0..1 fraction until release clears it.
 */
package net.ixvofen.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.module.ModuleManager;

/** Immediate-mode UI helpers over the painter + a per-frame hit list with tooltips and
 *  drag bindings. */
public final class Ui {
    /**
     * Rectangles are half-open, including x1/y1 and excluding x2/y2, matching hover. A hit carries
     * a click, a drag consumer, or neither.
     */
    public record Hit(int x1, int y1, int x2, int y2, Runnable click, String tooltip, DoubleConsumer drag) {
        boolean contains(double x, double y) { return x >= x1 && x < x2 && y >= y1 && y < y2; }
    }

    public final List<Hit> hits = new ArrayList<>();
    public Draw d;
    public int mx, my;
    private String tooltip;
    public DoubleConsumer dragging;
    public int dragX1, dragX2;

    public void begin(Draw d, int mx, int my) {
        this.d = d; this.mx = mx; this.my = my;
        // Clearing here keeps rectangles from earlier frames from receiving clicks.
        hits.clear(); tooltip = null;
    }

    public int accent() { return ModuleManager.INSTANCE.accent; }

    public boolean hover(int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx < x2 && my >= y1 && my < y2;
    }

    public void hit(int x1, int y1, int x2, int y2, Runnable click, String tip) {
        hits.add(new Hit(x1, y1, x2, y2, click, tip, null));
        // Each later hovered widget overwrites the tooltip, so the one drawn last under the cursor
        // wins.
        if (tip != null && hover(x1, y1, x2, y2)) tooltip = tip;
    }

    public void button(int x, int y, int w, int h, String label, boolean primary, boolean enabled, Runnable click, String tip) {
        boolean hv = enabled && hover(x, y, x + w, y + h);
        int bg = !enabled ? Theme.withAlpha(0xFF2A2039, 140)
                : primary ? (hv ? Theme.mix(accent(), 0xFFFFFFFF, 0.15) : accent())
                : (hv ? 0xFF33274A : 0xFF2A2039);
        // The corner radius is capped at half the height, so h=10 gives radius 5 and a pill shape.
        d.roundRect(x, y, w, h, Math.min(6, h / 2), bg);
        int tc = !enabled ? Theme.withAlpha(0xFFA897BF, 160) : primary ? 0xFFFFFFFF : 0xFFF6EEFF;
        // Vertical centering assumes glyphs about 8 px tall.
        d.text(label, x + (w - d.textWidth(label)) / 2, y + (h - 8) / 2, tc, false);
        // A disabled button with a tip registers a no-op click, so its tooltip shows and clicks on
        // it are consumed.
        if (enabled) hit(x, y, x + w, y + h, click, tip);
        else if (tip != null) hit(x, y, x + w, y + h, () -> {}, tip);
    }

    public void toggle(int x, int y, boolean on, double anim, Runnable click, String tip) {
        int w = 22, h = 12;
        d.roundRect(x, y, w, h, 6, Theme.mix(0xFF3A2D4F, accent(), anim));
        // The knob slides across w-h = 10 px: anim 0 puts it at x+2, anim 1 at x+12, ending at
        // x+20 inside the 22 px track.
        int kx = x + 2 + (int) Math.round(anim * (w - h));
        d.roundRect(kx, y + 2, h - 4, h - 4, 4, 0xFFFFFFFF);
        hit(x - 2, y - 2, x + w + 2, y + h + 2, click, tip);
    }

    public void slider(int x, int y, int w, double fraction, String valueText, DoubleConsumer onChange, String tip) {
        int h = 4;
        d.roundRect(x, y + 4, w, h, 2, 0xFF3A2D4F);
        // For w=100 and fraction 0.37 the fill is 37 px; the fraction is clamped to 0..1.
        int fw = (int) Math.round(w * Math.max(0, Math.min(1, fraction)));
        // At least 4 px is filled so an empty value still shows a rounded stub.
        d.roundRect(x, y + 4, Math.max(4, fw), h, 2, accent());
        int kx = x + fw;
        // The reference comparison keeps this knob highlighted while it is dragged, even with the
        // cursor off the track.
        boolean hv = hover(x - 4, y, x + w + 4, y + 12) || dragging == onChange;
        d.roundRect(kx - 4, y + 2, 8, 8, 4, hv ? 0xFFFFFFFF : Theme.mix(accent(), 0xFFFFFFFF, 0.5));
        d.text(valueText, x + w + 8, y + 2, 0xFFA897BF, false);
        // The hit is padded 4 px on each side; click removes that padding so the drag span matches
        // x..x+w.
        hits.add(new Hit(x - 4, y - 2, x + w + 4, y + 14, null, tip, onChange));
        if (tip != null && hover(x - 4, y - 2, x + w + 4, y + 14)) tooltip = tip;
    }

    /** Color swatch with a ring when selected. */
    public void swatch(int x, int y, int size, int color, boolean selected, Runnable click, String tip) {
        if (selected) d.roundRect(x - 2, y - 2, size + 4, size + 4, 4, 0xFFFFFFFF);
        d.roundRect(x, y, size, size, 3, color);
        hit(x - 1, y - 1, x + size + 1, y + size + 1, click, tip);
    }

    public List<String> wrap(String text, int width, int maxLines) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            // Over-wide single words are clipped first so no line exceeds width.
            if (d.textWidth(word) > width) word = clip(word, width);
            String test = cur.isEmpty() ? word : cur + " " + word;
            // A break happens only when cur is non-empty, so a line never starts empty.
            if (d.textWidth(test) > width && !cur.isEmpty()) { lines.add(cur.toString()); cur = new StringBuilder(word); }
            else cur = new StringBuilder(test);
        }
        if (!cur.isEmpty()) lines.add(cur.toString());
        if (lines.size() > maxLines) {
            List<String> cut = new ArrayList<>(lines.subList(0, maxLines));
            String last = cut.get(maxLines - 1);
            while (d.textWidth(last + "\u2026") > width && last.length() > 1) last = last.substring(0, last.length() - 1);
            cut.set(maxLines - 1, last + "\u2026"); return cut;
        }
        return lines;
    }

    public String clip(String s, int width) {
        if (d.textWidth(s) <= width) return s;
        while (s.length() > 1 && d.textWidth(s + "\u2026") > width) s = s.substring(0, s.length() - 1);
        return s + "\u2026";
    }

    public void end(int screenW, int screenH) {
        if (tooltip == null || dragging != null) return;
        List<String> lines = wrap(tooltip, 180, 6);
        int w = 0; for (String l : lines) w = Math.max(w, d.textWidth(l));
        int h = lines.size() * 10 + 6;
        // The box is offset from the cursor and pulled left or up to stay inside the right and
        // bottom screen edges.
        int x = Math.min(mx + 10, screenW - w - 12), y = Math.min(my + 12, screenH - h - 4);
        d.roundRect(x, y, w + 10, h, 4, 0xF2100B17);
        d.fill(x, y + 3, x + 2, y + h - 3, accent());
        for (int i = 0; i < lines.size(); i++) d.text(lines.get(i), x + 6, y + 4 + i * 10, 0xFFF6EEFF, false);
    }

    /** Dispatches a click to the top-most hit (drawn last). Returns true if something consumed it. */
    public boolean click(double x, double y) {
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (h.contains(x, y)) {
                // The drag value is applied immediately, so pressing on the track jumps the
                // slider.
                if (h.drag != null) { dragging = h.drag; dragX1 = h.x1 + 4; dragX2 = h.x2 - 4; drag(x); return true; }
                if (h.click != null) { h.click.run(); return true; }
            }
        }
        return false;
    }

    public void drag(double x) {
        // With dragX1=50, dragX2=150 and x=75 the value is 0.25; Math.max(1, …) avoids division by
        // zero.
        if (dragging != null) dragging.accept(Math.max(0, Math.min(1, (x - dragX1) / Math.max(1, dragX2 - dragX1))));
    }

    public void release() { dragging = null; }
}
