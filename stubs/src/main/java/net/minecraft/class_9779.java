// Stand-in for Minecraft's RenderTickCounter (class_9779).
package net.minecraft;

public interface class_9779 {
    /** The frame's duration in ticks. */
    float method_60638();
}
