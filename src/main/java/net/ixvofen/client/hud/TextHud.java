/*
 * Single-line text element: render() stores the text it draws 5 px in on a 15 px-high rounded
 * background, and width() measures that stored text.
 */
package net.ixvofen.client.hud;

import net.ixvofen.client.compat.Draw;

/** Convenience base for single-line text HUDs with a rounded background. */
public abstract class TextHud extends HudModule {
    protected TextHud(String id, String name, String desc, boolean defaultEnabled, double x, double y) {
        super(id, name, desc, defaultEnabled, x, y);
    }

    protected abstract String text(boolean editing);

    private String last = "";

    /**
     * Before the first render, last is empty, so the editing text is measured instead.
     */
    @Override public int width()  { return Draw.measure(last.isEmpty() ? text(true) : last) + 10; }
    @Override public int height() { return 15; }

    @Override public void render(Draw d, boolean editing) {
        last = text(editing);
        int w = d.textWidth(last) + 10;
        if (background.get() > 0) d.roundRect(0, 0, w, 15, 4, bgColor());
        d.text(last, 5, 4, textColor.get(), true);
    }
}
