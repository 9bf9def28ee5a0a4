// Stand-in for Minecraft's ClientPlayerEntity (class_746): position, look, movement, hurt time, equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class class_746 {
    public final class_634 field_3944;
    public int field_6235; // hurtTime
    /** Host only: look angles, position, velocity, hotbar slot, health. */
    public float yaw, pitch, health = 20;
    public double x, y = 64, z, vx, vy, vz;
    public boolean onGround = true;
    public int selectedSlot;
    private final UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes());
    private final class_1656 abilities = new class_1656();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_746(class_634 networkHandler) { field_3944 = networkHandler; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public UUID method_5667() { return uuid; }
    public class_2350 method_5735() { return class_2350.fromYaw(yaw); }
    public class_243 method_18798() { return new class_243(vx, vy, vz); }
    public boolean method_24828() { return onGround; }
    public class_1656 method_31549() { return abilities; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    /** One tick: walk (sprint) forward while the keys are held, jump and fall, hurt time runs down. */
    public void tick(class_315 o) {
        boolean forward = o.field_1894.method_1434();
        // Velocity is set at once to a steady per-tick walk or sprint speed, without Minecraft's
        // acceleration and friction; the ground is a flat plane at y 64 with no block collision.
        double speed = forward ? (o.field_1867.method_1434() ? 0.2806 : 0.2158) : 0;
        vx = -Math.sin(Math.toRadians(yaw)) * speed;
        vz = Math.cos(Math.toRadians(yaw)) * speed;
        if (o.field_1903.method_1434() && onGround) { vy = 0.42; onGround = false; }
        if (!onGround) {
            y += vy;
            vy = (vy - 0.08) * 0.98;
            if (y <= 64) { y = 64; vy = 0; onGround = true; }
        }
        x += vx;
        z += vz;
        if (field_6235 > 0) field_6235--;
    }
}
