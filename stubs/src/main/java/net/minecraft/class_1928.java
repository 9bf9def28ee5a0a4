// Stand-in for Minecraft's GameRules (class_1928): default rules for a feature set.
package net.minecraft;

public final class class_1928 {
    public class_1928(class_7699 enabledFeatures) {}
}
