/*
 * Gives modules short static reads of player and input state, fetching class_310.method_1551()
 * afresh on each call. Position, facing, speed, airborne and armor check field_1724 for null first
 * and then return 0, "", false or an empty array. Screen, version and ping calls pass through to
 * Compat.
 */
package net.ixvofen.client.compat;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_746;

// Schlanker Zugriff auf den Spielzustand für die Module.
public final class Mc {
    private Mc() {}
    private static class_310 mc() { return class_310.method_1551(); }

    /**
     * True only when both field_1724 and field_1687 are set.
     */
    public static boolean inGame() { return mc().field_1724 != null && mc().field_1687 != null; }

    public static int fps() { return mc().method_47599(); }

    public static int ping() { return Compat.ping(); }

    public static double x() { return mc().field_1724 == null ? 0 : mc().field_1724.method_23317(); }
    public static double y() { return mc().field_1724 == null ? 0 : mc().field_1724.method_23318(); }
    public static double z() { return mc().field_1724 == null ? 0 : mc().field_1724.method_23321(); }

    public static String facing() {
        if (mc().field_1724 == null) return "";
        return switch (mc().field_1724.method_5735()) {
            // Only these four method_5735 values map to a letter; any other value gives "".
            case field_11043 -> "N"; case field_11035 -> "S"; case field_11034 -> "O"; case field_11039 -> "W";
            default -> "";
        };
    }

    // Live-Tastendruck (Keystrokes): class_304.method_1434() = "ist die Taste gerade unten"
    public static boolean keyDown(String key) {
        class_315 o = mc().field_1690;
        // Unknown names map to null and so read as not pressed, for example keyDown("sneak")
        // returns false.
        class_304 b = switch (key) {
            case "forward" -> o.field_1894; case "back" -> o.field_1881;
            case "left" -> o.field_1913; case "right" -> o.field_1849;
            case "jump" -> o.field_1903; case "attack" -> o.field_1886; case "use" -> o.field_1904;
            default -> null;
        };
        return b != null && b.method_1434();
    }

    // Horizontale Bewegungsgeschwindigkeit in Blöcken pro Tick
    public static double horizontalSpeed() {
        if (mc().field_1724 == null) return 0;
        class_243 v = mc().field_1724.method_18798();
        // Only field_1352 and field_1350 count, so a velocity of (3, y, 4) gives 5 whatever y is.
        return Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
    }

    public static boolean airborne() {
        return mc().field_1724 != null
                && !mc().field_1724.method_24828() && !mc().field_1724.method_31549().field_7479;
    }

    public static String clipboard() {
        String s = mc().field_1774.method_1460();
        // A null clipboard result becomes "", so callers never see null.
        return s == null ? "" : s;
    }

    public static void setClipboard(String s) { mc().field_1774.method_1455(s); }

    public static boolean forwardDown() { return mc().field_1690.field_1894.method_1434(); }

    /**
     * Sets the pressed state of binding field_1867 through method_23481.
     */
    public static void setSprintKey(boolean down) { mc().field_1690.field_1867.method_23481(down); }

    /** Armor: Helm, Brust, Beine, Schuhe, Item in der Hand. */
    public static class_1799[] armor() {
        // Empty with no player; otherwise always five entries, in the order the Javadoc gives.
        if (mc().field_1724 == null) return new class_1799[0];
        class_746 p = mc().field_1724;
        return new class_1799[] { p.method_6118(class_1304.field_6169), p.method_6118(class_1304.field_6174),
                p.method_6118(class_1304.field_6172), p.method_6118(class_1304.field_6166), p.method_6047() };
    }

    public static Object screen() { return Compat.screen(); }
    public static boolean screenOpen() { return Compat.screen() != null; }
    public static boolean hideGui() { return Compat.hideGui(); }
    public static void openScreen(Object s) { Compat.setScreen(s); }
    public static void closeScreen() { Compat.setScreen(null); }

    public static String mcVersion() { return Compat.mcVersion(); }
}
