// Stand-in for Minecraft's RenderLayer (class_1921): only the GUI text-highlight layer (draws inverted).
package net.minecraft;

public class class_1921 {
    private static final class_1921 GUI_TEXT_HIGHLIGHT = new class_1921();
    private class_1921() {}
    public static class_1921 method_51786() { return GUI_TEXT_HIGHLIGHT; }
}
