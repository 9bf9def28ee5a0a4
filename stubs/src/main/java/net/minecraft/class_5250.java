// Stand-in for Minecraft's MutableText (class_5250): a literal or a translation key looked up in the loaded language files.
package net.minecraft;

import stubs.game.Loader;

public class class_5250 implements class_2561 {
    private final String literal, key;
    class_5250(String literal, String key) { this.literal = literal; this.key = key; }
    @Override public String getString() { return literal != null ? literal : Loader.translate(key); }
    @Override public String toString() { return getString(); }
}
