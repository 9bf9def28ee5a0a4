package net.ixvofen.client.mixin;

import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.ParticleReducer;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Drops the share of new particles that ParticleReducer decides on, one draw per particle. */
@Mixin(class_702.class)
public class ParticleManagerMixin {

    @Inject(method = "method_3058", at = @At("HEAD"), cancellable = true)
    private void femboy$reduce(class_703 particle, CallbackInfo ci) {
        if (!ModuleManager.INSTANCE.modules.isEmpty() && ModuleManager.INSTANCE.get(ParticleReducer.class).drop()) ci.cancel();
    }
}
