// Stand-in for Minecraft's TextRenderer (class_327): one AWT font (SansSerif: DejaVu Sans with fallbacks) sized for 9-pixel lines.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    /** Host only: the font in GUI pixels, and the baseline offset below a line's top. */
    public final Font font = new Font("SansSerif", Font.PLAIN, 1).deriveFont(8.5f);
    public static final int BASELINE = 7;
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    public int method_1727(String text) {
        return text == null || text.isEmpty() ? 0 : (int) Math.ceil(font.getStringBounds(text, frc).getWidth());
    }
}
