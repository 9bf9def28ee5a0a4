// Stand-in for Minecraft's Direction (class_2350): the four horizontal directions.
package net.minecraft;

public enum class_2350 {
    field_11043("north"), // NORTH
    field_11035("south"), // SOUTH
    field_11039("west"), // WEST
    field_11034("east"); // EAST

    /** Host only: the name the F3 screen shows. */
    public final String id;
    class_2350(String id) { this.id = id; }

    /** Direction.fromHorizontalDegrees: yaw 0 faces south, 90 west, 180 north, 270 east. */
    public static class_2350 fromYaw(double yaw) {
        class_2350[] order = {field_11035, field_11039, field_11043, field_11034};
        return order[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
}
