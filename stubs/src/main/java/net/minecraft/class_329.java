// Stand-in for Minecraft's InGameHud (class_329): crosshair, hotbar, F3 lines, then the Fabric HUD elements.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class class_329 {
    private final class_310 field_2035;
    /** Host only: the F3 debug screen is shown. */
    public boolean debugShown;

    public class_329(class_310 client) { field_2035 = client; }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (field_2035.field_1690.field_1842) return;
        method_1736(context, tickCounter);
        hotbar(context);
        if (debugShown) debug(context);
        for (HudElement e : HudElementRegistry.ELEMENTS.values()) e.render(context, tickCounter);
    }

    /** renderCrosshair: the vanilla plus, drawn inverted; the coloured axes while F3 is shown. */
    private void method_1736(class_332 c, class_9779 tickCounter) {
        if (!field_2035.field_1690.method_31044().method_31034()) return;
        // Spectator mode hides the crosshair outright in this stub; the game still shows it while
        // an entity or a block with a menu is targeted.
        if (field_2035.field_1761 != null && field_2035.field_1761.method_2920() == class_1934.field_9219) return;
        int cx = c.method_51421() / 2, cy = c.method_51443() / 2;
        if (method_70834()) {
            c.method_25294(cx, cy, cx + 10, cy + 1, 0xFFFF0000);
            c.method_25294(cx, cy - 10, cx + 1, cy, 0xFF00FF00);
            c.method_25294(cx - 7, cy + 1, cx, cy + 2, 0xFF0000FF);
            return;
        }
        c.method_48196(class_10799.field_61068, cx - 7, cy, cx + 8, cy + 1, -1);
        c.method_48196(class_10799.field_61068, cx, cy - 7, cx + 1, cy, -1);
        c.method_48196(class_10799.field_61068, cx, cy + 1, cx + 1, cy + 8, -1);
    }

    /** Whether the debug crosshair replaces the normal one (F3 shown). */
    public boolean method_70834() { return debugShown; }

    private void hotbar(class_332 c) {
        class_746 p = field_2035.field_1724;
        int x = c.method_51421() / 2 - 91, y = c.method_51443() - 22;
        c.method_25294(x, y, x + 182, y + 22, 0x90000000);
        c.method_25294(x + 20 * p.selectedSlot, y, x + 20 * p.selectedSlot + 22, y + 22, 0xFFFFFFFF);
        c.method_25294(x + 20 * p.selectedSlot + 1, y + 1, x + 20 * p.selectedSlot + 21, y + 21, 0xFF303030);
        // Only the held item appears, as a lettered box; the game draws the item in every hotbar
        // slot.
        c.method_51427(p.method_6047(), x + 3 + 20 * p.selectedSlot, y + 3);
    }

    private void debug(class_332 c) {
        class_746 p = field_2035.field_1724;
        String[] lines = {"Minecraft 1.21.8 (IxvoFen game host)", field_2035.method_47599() + " fps",
                String.format("XYZ: %.3f / %.5f / %.3f", p.method_23317(), p.method_23318(), p.method_23321()),
                "Facing: " + p.method_5735().id + String.format(" (%.1f / %.1f)", p.yaw, p.pitch)};
        for (int i = 0; i < lines.length; i++) {
            c.method_25294(1, 2 + 9 * i - 1, 3 + field_2035.field_1772.method_1727(lines[i]), 2 + 9 * i + 8, 0x90505050);
            c.method_51433(field_2035.field_1772, lines[i], 2, 2 + 9 * i, 0xFFE0E0E0, false);
        }
    }
}
