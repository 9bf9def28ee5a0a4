package net.ixvofen.client.mixin;

import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Fullbright;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While Fullbright is active, the real gamma value is swapped in for the duration
 * of the options save, so the boosted value is not written to disk.
 */
@Mixin(class_315.class)
public class OptionsMixin {

    private Double femboy$restore;

    @Inject(method = "method_1640", at = @At("HEAD"))
    private void femboy$beforeSave(CallbackInfo ci) {
        // Cleared first, so a value left from an earlier save is never reapplied.
        femboy$restore = null;
        if (!ModuleManager.INSTANCE.modules.isEmpty()) {
            Double real = ModuleManager.INSTANCE.get(Fullbright.class).realGamma();
            // null means Fullbright is not overriding gamma, so the save runs unchanged.
            if (real != null) {
                femboy$restore = Compat.gamma();
                Compat.setGamma(real);
            }
        }
    }

    @Inject(method = "method_1640", at = @At("RETURN"))
    private void femboy$afterSave(CallbackInfo ci) {
        // Puts the boosted value back after the save, so play continues with it.
        if (femboy$restore != null) Compat.setGamma(femboy$restore);
        femboy$restore = null;
    }
}
