// Stand-in for Minecraft's Camera (class_4184): passed to the FOV method; holds nothing here.
package net.minecraft;

public class class_4184 {
}
