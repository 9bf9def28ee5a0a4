// Stand-in for Minecraft's Mouse (class_312): buttons, wheel and cursor to the open screen (GUI coordinates) or the game.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double field_1795, field_1794; // cursor x, y in window pixels
    private double field_1789, field_1787; // look deltas collected while the cursor is locked
    private int field_1780 = -1; // held button while a screen is open

    public class_312(class_310 client) { field_1779 = client; }

    private double scaled(double v) { return v / class_332.SCALE; }
    /** The cursor is locked (mouse look) in a world with no screen open. */
    private boolean locked() { return field_1779.field_1755 == null && field_1779.field_1687 != null; }

    /** onMouseButton: to the screen, else to the attack/use key bindings. */
    public void method_1601(long window, int button, int action, int mods) {
        boolean press = action == 1;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            if (press) { field_1780 = button; screen.method_25402(scaled(field_1795), scaled(field_1794), button); }
            else { field_1780 = -1; screen.method_25406(scaled(field_1795), scaled(field_1794), button); }
            return;
        }
        class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
        class_304.method_1416(key, press);
        if (press) class_304.method_1420(key);
    }

    /** onMouseScroll: to the screen, else the hotbar slot. */
    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            screen.method_25401(scaled(field_1795), scaled(field_1794), horizontal, vertical);
        } else if (field_1779.field_1724 != null && vertical != 0) {
            class_746 p = field_1779.field_1724;
            p.selectedSlot = Math.floorMod(p.selectedSlot - (int) Math.signum(vertical), 9);
        }
    }

    /** onCursorPos: moves (and drags) on the screen; while locked the movement becomes look deltas. */
    public void method_1600(long window, double x, double y) {
        class_437 screen = field_1779.field_1755;
        if (screen != null && field_1780 != -1)
            screen.method_25403(scaled(x), scaled(y), field_1780, scaled(x - field_1795), scaled(y - field_1794));
        if (locked()) { field_1789 += x - field_1795; field_1787 += y - field_1794; }
        field_1795 = x;
        field_1794 = y;
    }

    /** updateMouse: turns the player by the collected deltas (sensitivity 0.5: 0.15 degrees per pixel). */
    public void method_1606(double timeDelta) {
        if (locked() && field_1779.field_1724 != null) {
            class_746 p = field_1779.field_1724;
            p.yaw += (float) (field_1789 * 0.15);
            p.pitch = Math.max(-90f, Math.min(90f, p.pitch + (float) (field_1787 * 0.15)));
        }
        field_1789 = 0;
        field_1787 = 0;
    }

    public double method_1603() { return field_1795; }
    public double method_1604() { return field_1794; }
}
