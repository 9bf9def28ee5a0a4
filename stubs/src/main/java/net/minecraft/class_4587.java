// Stand-in for Minecraft's MatrixStack (class_4587): one transform that rotations multiply into.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Matrix4f matrix = new Matrix4f();

    public void method_22907(Quaternionf rotation) { matrix.rotate(rotation); }
    /** Host only: the roll (rotation about the view axis) in degrees. */
    public float roll() { return (float) Math.toDegrees(Math.atan2(matrix.m01(), matrix.m00())); }
}
