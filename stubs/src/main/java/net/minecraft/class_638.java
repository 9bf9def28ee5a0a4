// Stand-in for Minecraft's ClientWorld (class_638): time of day and rain.
package net.minecraft;

public class class_638 {
    /** Host only: the world's time (0 = sunrise, 6000 = noon, 18000 = midnight) and weather. */
    public long timeOfDay;
    public boolean raining;
}
