/*
 * Injects at the head of method_1736 and, while the CustomCrosshair module is enabled, cancels the
 * original and draws the custom crosshair at the centre, after several early returns.
 */
package net.ixvofen.client.mixin;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.CustomCrosshair;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the vanilla crosshair with the custom crosshair when that module is enabled. */
@Mixin(class_329.class)
public class GuiMixin {

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void femboy$crosshair(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        // This guards get(), which throws while no modules are registered.
        if (ModuleManager.INSTANCE.modules.isEmpty()) return;
        CustomCrosshair ch = ModuleManager.INSTANCE.get(CustomCrosshair.class);
        if (!ch.isEnabled()) return;
        // Cancelling comes before the checks below, so when any of them returns, no crosshair is
        // drawn at all.
        ci.cancel();
        class_310 mc = class_310.method_1551();
        if (!mc.field_1690.method_31044().method_31034()) return;
        if (mc.field_1761 != null && mc.field_1761.method_2920() == class_1934.field_9219) return;
        if (((class_329) (Object) this).method_70834()) return;
        ctx.method_71048();
        ch.draw(new Draw(ctx), ctx.method_51421() / 2, ctx.method_51443() / 2);
    }
}
