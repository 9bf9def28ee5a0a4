package net.ixvofen.client.compat;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

// Zeichen-Hilfen über dem Vanilla-DrawContext (class_332); Farben sind ARGB.
public final class Draw {
    private final class_332 g;

    public Draw(class_332 g) { this.g = g; }

    private static class_327 font() { return class_310.method_1551().field_1772; }

    /** Textbreite ohne Zeichenkontext, z. B. für die Größe eines HUD-Elements. */
    public static int measure(String s) { return font().method_1727(s); }

    public int width() { return g.method_51421(); }
    public int height() { return g.method_51443(); }

    public void push() { g.method_51448().pushMatrix(); }
    public void pop() { g.method_51448().popMatrix(); }
    public void translate(float x, float y) { g.method_51448().translate(x, y); }
    public void scale(float s) { g.method_51448().scale(s, s); }

    /** Rechteck; die zweite Ecke gehört nicht mehr dazu. */
    public void fill(int x1, int y1, int x2, int y2, int argb) { g.method_25294(x1, y1, x2, y2, argb); }

    /** Abgerundetes Rechteck: Mittelteil plus pro Eckzeile ein eingerückter Streifen. */
    public void roundRect(int x, int y, int w, int h, int radius, int argb) {
        if (w <= 0 || h <= 0) return;
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        g.method_25294(x, y + r, x + w, y + h - r, argb);
        for (int i = 0; i < r; i++) {
            double dy = r - i - 0.5;
            int in = (int) Math.round(r - Math.sqrt(r * r - dy * dy));
            g.method_25294(x + in, y + i, x + w - in, y + i + 1, argb);
            g.method_25294(x + in, y + h - 1 - i, x + w - in, y + h - i, argb);
        }
    }

    public void text(String s, int x, int y, int argb, boolean shadow) {
        g.method_51433(font(), s, x, y, argb, shadow);
    }

    public void textScaled(String s, float x, float y, float scale, int argb) {
        push();
        translate(x, y);
        scale(scale);
        text(s, 0, 0, argb, false);
        pop();
    }

    public int textWidth(String s) { return measure(s); }

    /** Zeichnet eine Textur (Handle aus Compat.texture) der Größe size×size skaliert in w×h. */
    public void texture(Object handle, int x, int y, int w, int h, int size) {
        if (handle instanceof class_2960 id) g.method_25302(class_10799.field_56883, id, x, y, 0, 0, w, h, size, size, size, size);
    }

    public void item(class_1799 stack, int x, int y) { g.method_51427(stack, x, y); }

    /** Kehrt die Farben darunter um, wie das Vanilla-Fadenkreuz. */
    public void invert(int x1, int y1, int x2, int y2) {
        g.method_48196(class_10799.field_61068, x1, y1, x2, y2, 0xFFFFFFFF);
    }

    public void scissor(int x1, int y1, int x2, int y2) { g.method_44379(x1, y1, x2, y2); }
    public void noScissor() { g.method_44380(); }
}
