// Stand-in for Minecraft's WorldPresets (class_5317): the preset keys the mod names.
package net.minecraft;

public final class class_5317 {
    private class_5317() {}
    public static final class_5321<class_7145> field_25054 = new class_5321<>("minecraft:flat"); // FLAT
}
