// Stand-in for Minecraft's DimensionOptionsRegistryHolder (class_7723): the dimensions of a new world (here: the preset name).
package net.minecraft;

public final class class_7723 {
    public final String preset;
    public class_7723(String preset) { this.preset = preset; }
}
