package net.ixvofen.client.mixin;

import net.ixvofen.client.IxvoFenClient;
import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.ui.MenuScreen;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Opens the menu with the menu key on the title screen, where key bindings get no keys. */
@Mixin(class_437.class)
public class ScreenMixin {

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void femboy$menuKey(int key, int scancode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_442 && Compat.matches(IxvoFenClient.menuKey, key, scancode, modifiers)) {
            Mc.openScreen(new MenuScreen());
            cir.setReturnValue(true);
        }
    }
}
