// Stand-in for Minecraft's NativeImage (class_1011): a decoded image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class class_1011 {
    public final BufferedImage image;
    private class_1011(BufferedImage image) { this.image = image; }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        // Decodes with ImageIO into a BufferedImage, not into native memory as the game does.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) throw new IOException("Could not load image: not a PNG");
        return new class_1011(img);
    }
}
