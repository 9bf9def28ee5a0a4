// Stand-in for Minecraft's Particle (class_703): a position in a world.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    protected final double x, y, z;

    protected class_703(class_638 world, double x, double y, double z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
    }
}
