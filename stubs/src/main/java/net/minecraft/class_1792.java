// Stand-in for Minecraft's Item (class_1792): an id and a default maximum damage (0 = not damageable).
package net.minecraft;

public class class_1792 implements class_1935 {
    public final String id;
    public final int maxDamage;
    public class_1792(String id, int maxDamage) { this.id = id; this.maxDamage = maxDamage; }
    @Override public class_1792 method_8389() { return this; }
    @Override public String toString() { return id; }
}
