// Stand-in for Minecraft's Framebuffer (class_276): the window's 1280x720 image.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_276 {
    public final BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
}
