// Stand-in for Minecraft's WorldPreset (class_7145): a named preset that creates its dimensions.
package net.minecraft;

public final class class_7145 {
    public final String name;
    public class_7145(String name) { this.name = name; }
    public class_7723 method_45546() { return new class_7723(name); }
}
