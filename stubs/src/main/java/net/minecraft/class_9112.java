// Stand-in for Minecraft's CookieStorage (class_9112): only passed along (null) when connecting.
package net.minecraft;

public final class class_9112 {
    private class_9112() {}
}
