// Stand-in for Minecraft's DrawContext (class_332): GUI drawing into the frame's Java2D image at GUI scale 2.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    public static final int SCALE = 2;
    private final class_310 client;
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(class_310 client, BufferedImage image) {
        this.client = client;
        this.image = image;
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    public int method_51421() { return image.getWidth() / SCALE; }
    public int method_51443() { return image.getHeight() / SCALE; }
    public Matrix3x2fStack method_51448() { return matrices; }

    /** The Graphics2D with the GUI scale and the current matrix applied. */
    private Graphics2D g() {
        Matrix3x2fStack m = matrices;
        g.setTransform(new AffineTransform(SCALE * m.m00, SCALE * m.m01, SCALE * m.m10, SCALE * m.m11,
                SCALE * m.m20, SCALE * m.m21));
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g().setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** fill with a pipeline: GUI_INVERT inverts the pixels under the rectangle; any other pipeline fills. */
    public void method_48196(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int argb) {
        if (pipeline != class_10799.field_61068) { method_25294(x1, y1, x2, y2, argb); return; }
        Rectangle r = device(x1, y1, x2, y2).intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        for (int y = r.y; y < r.y + r.height; y++)
            for (int x = r.x; x < r.x + r.width; x++) image.setRGB(x, y, image.getRGB(x, y) ^ 0xFFFFFF);
    }

    /** Text with its top-left at x,y; alpha 0 draws nothing (as in 1.21.6). */
    public void method_51433(class_327 tr, String text, int x, int y, int argb, boolean shadow) {
        if (text == null || (argb >>> 24) == 0) return;
        Graphics2D g = g();
        g.setFont(tr.font);
        if (shadow) {
            int dark = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            g.setColor(new Color(dark, true));
            g.drawString(text, x + 1, y + 1 + class_327.BASELINE);
        }
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + class_327.BASELINE);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = device(x1, y1, x2, y2);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
        clip();
    }
    public void method_44380() {
        scissors.poll();
        clip();
    }
    private void clip() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : (Shape) scissors.peek());
    }

    /** The device-pixel bounds of a GUI rectangle under the current matrix. */
    private Rectangle device(int x1, int y1, int x2, int y2) {
        Vector2f a = matrices.transformPosition(new Vector2f(x1, y1)), b = matrices.transformPosition(new Vector2f(x2, y2));
        int l = Math.round(Math.min(a.x, b.x) * SCALE), t = Math.round(Math.min(a.y, b.y) * SCALE);
        return new Rectangle(l, t, Math.round(Math.max(a.x, b.x) * SCALE) - l, Math.round(Math.max(a.y, b.y) * SCALE) - t);
    }

    /** Item icons are not available: a grey 16x16 box with the item's first letter. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return;
        method_25294(x, y, x + 16, y + 16, 0xFF555555);
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
        String letter = stack.method_7909().id.substring(0, 1).toUpperCase();
        method_51433(client.field_1772, letter, x + 8 - client.field_1772.method_1727(letter) / 2, y + 4, 0xFFFFFFFF, true);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a registered texture scaled into width x height (GUI_TEXTURED). */
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        if (!(client.method_1531().method_4619(texture) instanceof class_1043 t) || t.method_4525() == null) return;
        BufferedImage img = t.method_4525().image;
        double sx = img.getWidth() / (double) textureWidth, sy = img.getHeight() / (double) textureHeight;
        g().drawImage(img, x, y, x + width, y + height, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + regionWidth) * sx), (int) Math.round((v + regionHeight) * sy), null);
    }

    /** 1.21.6: starts a new GUI layer before the crosshair; nothing to do here. */
    public void method_71048() {}

    /** Host only: ends the frame's drawing. */
    public void close() { g.dispose(); }
}
