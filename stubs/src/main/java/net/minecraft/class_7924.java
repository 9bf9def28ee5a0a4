// Stand-in for Minecraft's RegistryKeys (class_7924): only the world-preset registry.
package net.minecraft;

public final class class_7924 {
    private class_7924() {}
    public static final class_5321<class_2378<class_7145>> field_41250 = new class_5321<>("minecraft:worldgen/world_preset");
}
