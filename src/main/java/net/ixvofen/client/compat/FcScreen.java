package net.ixvofen.client.compat;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

// Vanilla-Screen, der Zeichnen und Eingaben an einfache Hooks weiterreicht.
// Gibt ein Hook false zurück, läuft die Vanilla-Behandlung (z. B. Esc schließt).
public abstract class FcScreen extends class_437 {
    protected FcScreen(String title) { super(class_2561.method_43470(title)); }

    protected abstract void renderUi(Draw d, int mouseX, int mouseY, float delta);
    protected abstract boolean onClick(double x, double y, int button);
    protected abstract boolean onRelease(double x, double y, int button);
    protected abstract boolean onDrag(double x, double y, int button, double dx, double dy);
    /** Positiver Wert = Mausrad nach oben. */
    protected abstract boolean onScroll(double x, double y, double amount);
    protected abstract boolean onKey(int key, int scancode, int modifiers);
    protected boolean onChar(String chars) { return false; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        renderUi(new Draw(ctx), mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        return onClick(x, y, button) || super.method_25402(x, y, button);
    }

    @Override
    public boolean method_25406(double x, double y, int button) {
        return onRelease(x, y, button) || super.method_25406(x, y, button);
    }

    @Override
    public boolean method_25403(double x, double y, int button, double dx, double dy) {
        return onDrag(x, y, button, dx, dy) || super.method_25403(x, y, button, dx, dy);
    }

    @Override
    public boolean method_25401(double x, double y, double horizontal, double vertical) {
        return onScroll(x, y, vertical) || super.method_25401(x, y, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int key, int scancode, int modifiers) {
        return onKey(key, scancode, modifiers) || super.method_25404(key, scancode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return onChar(String.valueOf(chr)) || super.method_25400(chr, modifiers);
    }
}
