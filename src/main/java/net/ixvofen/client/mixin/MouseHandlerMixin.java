/*
 * Three head injections into class_312: presses feed Clicks, vertical scroll goes to Zoom, which
 * may consume it, and each method_1606 call scales field_1789 and field_1787 by Zoom's mouse
 * factor.
 */
package net.ixvofen.client.mixin;

import net.ixvofen.client.hud.Clicks;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Zoom;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records clicks for Clicks, passes the scroll wheel to Zoom and slows mouse look while zoomed. */
@Mixin(class_312.class)
public class MouseHandlerMixin {

    @Shadow @Final private class_310 field_1779;
    @Shadow private double field_1789;
    @Shadow private double field_1787;

    @Inject(method = "method_1601", at = @At("HEAD"))
    private void femboy$click(long window, int button, int action, int mods, CallbackInfo ci) {
        // Releases and repeats are not counted. Nothing is counted unless field_1755 is null.
        if (action == GLFW.GLFW_PRESS && field_1779.field_1755 == null) Clicks.click(button);
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void femboy$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // While field_1755 is set, scrolling stays with the original handler and never reaches
        // Zoom.
        if (field_1779.field_1755 != null) return;
        // The emptiness check guards get(), which throws before modules are registered; the event
        // is cancelled only when onScroll returns true.
        if (!ModuleManager.INSTANCE.modules.isEmpty()
            && ModuleManager.INSTANCE.get(Zoom.class).onScroll(vertical)) ci.cancel();
    }

    @Inject(method = "method_1606", at = @At("HEAD"))
    private void femboy$slowMouse(double period, CallbackInfo ci) {
        if (ModuleManager.INSTANCE.modules.isEmpty()) return;
        double f = ModuleManager.INSTANCE.get(Zoom.class).mouseFactor();
        // Factors of 0.999 and above leave the values untouched; with 0.25, a value of 8.0 becomes
        // 2.0 before the original method body runs.
        if (f < 0.999) { field_1789 *= f; field_1787 *= f; }
    }
}
