package net.ixvofen.client.mixin;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;

/** Empty mixin on the camera class. */
@Mixin(class_4184.class)
public class CameraMixin {
}
