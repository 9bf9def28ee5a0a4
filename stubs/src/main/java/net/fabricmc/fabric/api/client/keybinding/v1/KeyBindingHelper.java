// Stand-in for Fabric API's KeyBindingHelper: registers a mod's key binding (once) with the game.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}
    /** Host only: the registered bindings, in order. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 k : REGISTERED)
            if (k == keyBinding || k.method_1431().equals(keyBinding.method_1431()))
                throw new RuntimeException("Attempted to register two key bindings with equal ID: " + keyBinding.method_1431() + "!");
        REGISTERED.add(keyBinding);
        return keyBinding;
    }
}
