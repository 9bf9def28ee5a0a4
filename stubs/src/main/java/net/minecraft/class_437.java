// Stand-in for Minecraft's Screen (class_437): size, client, input hooks and the Esc-closes default.
package net.minecraft;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;

    protected class_437(class_2561 title) { field_22785 = title; }

    /**
     * Only the client, font and size are stored in this stub; the game also runs the screen's own
     * init step here.
     */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22793 = client.field_1772; field_22789 = width; field_22790 = height;
    }
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc is the only key handled here; the game's screens also move focus with Tab and the
        // arrow keys.
        if (keyCode == 256 && method_25422()) { method_25419(); return true; }
        return false;
    }
    public boolean method_25400(char chr, int modifiers) { return false; }
    public boolean method_25422() { return true; }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25432() {}

    /** Host only: the plain look of the vanilla screens here (a dimmed backdrop, a title, grey buttons). */
    protected void drawPlain(class_332 c, int background, String... buttons) {
        c.method_25294(0, 0, field_22789, field_22790, background);
        String title = field_22785.getString();
        c.method_51448().pushMatrix().translate(field_22789 / 2f, field_22790 / 4f - 14).scale(2);
        c.method_51433(field_22793, title, -field_22793.method_1727(title) / 2, 0, 0xFFFFFFFF, true);
        c.method_51448().popMatrix();
        for (int i = 0; i < buttons.length; i++) {
            int x = field_22789 / 2 - 100, y = field_22790 / 4 + 24 + 24 * i;
            c.method_25294(x, y, x + 200, y + 20, 0xFF6F6F6F);
            c.method_25294(x + 1, y + 1, x + 199, y + 19, 0xFF3C3C3C);
            c.method_51433(field_22793, buttons[i], field_22789 / 2 - field_22793.method_1727(buttons[i]) / 2, y + 6, 0xFFFFFFFF, true);
        }
    }
}
