// Stand-in for Minecraft's GameVersion (class_6489): only the version name.
package net.minecraft;

public interface class_6489 {
    String comp_4025();
}
