// Stand-in for Minecraft's GameRenderer (class_757): the plain world view, its FOV and the hurt tilt.
package net.minecraft;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.joml.Quaternionf;

public class class_757 {
    private final class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();
    /** Host only: the FOV, the held item's FOV and the hurt tilt (degrees) of the last frame. */
    public float lastFov = 70, lastHandFov = 70, lastTilt;

    public class_757(class_310 client) { field_4015 = client; }

    /** renderWorld: asks the FOV every frame, tilts while hurt, draws the world view. */
    public void method_3188(class_9779 tickCounter) {
        lastFov = method_3196(field_18765, 0f, true);
        lastHandFov = method_3196(field_18765, 0f, false); // renderHand
        class_4587 matrices = new class_4587();
        if (field_4015.field_1724 != null && field_4015.field_1724.field_6235 > 0) method_3198(matrices, 0f);
        lastTilt = matrices.roll();
        draw(lastFov, lastTilt);
    }

    private float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return changingFov ? field_4015.field_1690.field_1826.method_41753() : 70f;
    }

    private void method_3198(class_4587 matrices, float tickDelta) {
        float h = (field_4015.field_1724.field_6235 - tickDelta) / 10f; // maxHurtTime is 10
        if (h < 0) return;
        h = (float) Math.sin(h * h * h * h * Math.PI);
        matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(-h * 14f)));
    }

    /** Sky over ground, brightness from time of day and gamma; posts every 30 degrees of yaw; a FOV-sized ring. */
    private void draw(float fov, float tilt) {
        class_746 p = field_4015.field_1724;
        class_638 w = field_4015.field_1687;
        BufferedImage img = field_4015.method_1522().image;
        int W = img.getWidth(), H = img.getHeight();
        Graphics2D g = img.createGraphics();
        g.rotate(Math.toRadians(tilt), W / 2.0, H / 2.0);
        double t = Math.floorMod(w.timeOfDay, 24000L);
        double day = Math.max(0, Math.min(1, Math.cos((t - 6000) / 24000 * 2 * Math.PI) * 2 + 0.5));
        double level = (0.15 + 0.85 * day) * (w.raining ? 0.75 : 1);
        double gamma = Math.max(0, field_4015.field_1690.method_42473().method_41753());
        double b = 1 - Math.pow(1 - level, 1 + 2 * gamma);
        double focal = H / 2.0 / Math.tan(Math.toRadians(fov / 2));
        int horizon = (int) (H / 2 - Math.tan(Math.toRadians(p.pitch)) * focal);
        g.setColor(shade(0x78A8FF, b));
        g.fillRect(-W, -2 * H, 3 * W, horizon + 2 * H);
        g.setColor(shade(0x5A9A3C, b));
        g.fillRect(-W, horizon, 3 * W, 3 * H);
        for (int k = 0; k < 12; k++) {
            double d = Math.IEEEremainder(k * 30 + 15 - p.yaw, 360);
            if (Math.abs(d) > 75) continue;
            int x = (int) (W / 2 + Math.tan(Math.toRadians(d)) * focal), half = (int) (0.04 * focal);
            g.setColor(shade(k % 2 == 0 ? 0x6B4A2B : 0x9A9A9A, b));
            g.fillRect(x - half, horizon - (int) (0.5 * focal), 2 * half, (int) (0.6 * focal));
        }
        int r = (int) (0.04 * focal);
        g.setColor(new Color(255, 255, 255, 110));
        g.setStroke(new BasicStroke(3));
        g.drawOval(W / 2 - r, H / 2 - r, 2 * r, 2 * r);
        g.dispose();
    }

    private static Color shade(int rgb, double b) {
        return new Color((int) ((rgb >> 16 & 255) * b), (int) ((rgb >> 8 & 255) * b), (int) ((rgb & 255) * b));
    }
}
