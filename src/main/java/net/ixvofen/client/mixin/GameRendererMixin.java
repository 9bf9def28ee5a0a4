package net.ixvofen.client.mixin;

import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.NoHurtCam;
import net.ixvofen.client.modules.Zoom;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Divides the field of view by the zoom level and skips the hurt tilt while NoHurtCam is on. */
@Mixin(class_757.class)
public class GameRendererMixin {

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void femboy$zoom(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        // changingFov is false for the held item, which keeps its own field of view.
        if (ModuleManager.INSTANCE.modules.isEmpty() || !changingFov) return;
        // divisor() runs every frame, so the smoothing advances even while not zoomed.
        cir.setReturnValue((float) (cir.getReturnValue() / ModuleManager.INSTANCE.get(Zoom.class).divisor()));
    }

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void femboy$noHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        if (!ModuleManager.INSTANCE.modules.isEmpty() && ModuleManager.INSTANCE.get(NoHurtCam.class).isEnabled()) ci.cancel();
    }
}
