// Stand-in for Minecraft's RegistryKey (class_5321): a named key; the constants are compared by identity.
package net.minecraft;

public final class class_5321<T> {
    public final String name;
    public class_5321(String name) { this.name = name; }
    @Override public String toString() { return "ResourceKey[" + name + "]"; }
}
