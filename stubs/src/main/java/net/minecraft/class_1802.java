// Stand-in for Minecraft's Items (class_1802): the items the mod names, with their vanilla durability.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}
    public static final class_1792 field_8162 = new class_1792("air", 0); // AIR
    public static final class_1792 field_8805 = new class_1792("diamond_helmet", 363);
    public static final class_1792 field_8058 = new class_1792("diamond_chestplate", 528);
    public static final class_1792 field_8396 = new class_1792("iron_leggings", 225);
    public static final class_1792 field_22030 = new class_1792("netherite_boots", 481);
    public static final class_1792 field_8802 = new class_1792("diamond_sword", 1561);
}
