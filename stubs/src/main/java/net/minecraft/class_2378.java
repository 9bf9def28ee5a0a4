// Stand-in for Minecraft's Registry (class_2378): only used as a type argument of registry keys.
package net.minecraft;

public interface class_2378<T> {
}
