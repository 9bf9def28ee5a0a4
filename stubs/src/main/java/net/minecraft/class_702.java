// Stand-in for Minecraft's ParticleManager (class_702): counts the particles it keeps.
package net.minecraft;

public class class_702 {
    /** Host only: particles added (kept) since the start. */
    public int kept;

    public void method_3058(class_703 particle) { kept++; }
}
