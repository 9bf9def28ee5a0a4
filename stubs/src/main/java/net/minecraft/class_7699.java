// Stand-in for Minecraft's FeatureSet (class_7699): an opaque set of feature flags.
package net.minecraft;

public final class class_7699 {
    class_7699() {}
}
