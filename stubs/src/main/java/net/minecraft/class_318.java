// Stand-in for Minecraft's ScreenshotRecorder (class_318): writes the framebuffer as PNG under <gameDir>/screenshots.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

public final class class_318 {
    private class_318() {}

    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, int downscaleFactor,
                                    Consumer<class_2561> messageReceiver) {
        File dir = new File(gameDirectory, "screenshots");
        // Unnamed shots taken in the same second share a file name, so the later overwrites the
        // earlier; the game appends a number to keep each file.
        File file = new File(dir, fileName != null ? fileName
                : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try {
            write(framebuffer, Math.max(1, downscaleFactor), file);
            messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
    }

    /** Host only: the current frame, scaled down by the factor, as a PNG file. */
    public static void write(class_276 framebuffer, int factor, File file) throws IOException {
        BufferedImage src = framebuffer.image;
        BufferedImage out = new BufferedImage(src.getWidth() / factor, src.getHeight() / factor, BufferedImage.TYPE_INT_RGB);
        out.createGraphics().drawImage(src, 0, 0, out.getWidth(), out.getHeight(), null);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        ImageIO.write(out, "png", file);
    }
}
