// Stand-in for Minecraft's Keyboard (class_309): keys to the open screen, else F1/F3/F5/Esc and the key bindings; clipboard.
package net.minecraft;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) { this.client = client; }

    public String method_1460() { return clipboard; }
    public void method_1455(String text) { clipboard = text == null ? "" : text; }

    /** onKey: action 1 press, 0 release, 2 repeat. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        class_310 mc = client;
        class_437 screen = mc.field_1755;
        if (screen != null && action != 0 && screen.method_25404(key, scancode, modifiers)) return;
        class_3675.class_306 k = class_3675.class_307.field_1668.method_1447(key);
        if (action == 0) { class_304.method_1416(k, false); return; }
        if (mc.field_1755 != null) return;
        if (key == 256 && mc.field_1687 != null) mc.method_1507(new class_433(true));
        if (key == 290) mc.field_1690.field_1842 = !mc.field_1690.field_1842;
        if (key == 292) mc.field_1705.debugShown = !mc.field_1705.debugShown;
        if (key == 294) mc.field_1690.method_31043(mc.field_1690.method_31044().method_31036());
        class_304.method_1416(k, true);
        if (action == 1) class_304.method_1420(k);
    }

    /** onChar: a typed character goes to the open screen. */
    public void method_1457(long window, int codePoint, int modifiers) {
        if (client.field_1755 != null) client.field_1755.method_25400((char) codePoint, modifiers);
    }
}
