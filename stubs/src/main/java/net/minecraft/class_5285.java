// Stand-in for Minecraft's GeneratorOptions (class_5285): seed and generation switches.
package net.minecraft;

public final class class_5285 {
    public final long seed;
    public class_5285(long seed, boolean generateStructures, boolean bonusChest) { this.seed = seed; }
}
