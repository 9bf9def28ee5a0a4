// Stand-in for Minecraft's Difficulty (class_1267): only the value the mod uses.
package net.minecraft;

public enum class_1267 {
    field_5801 // PEACEFUL
}
