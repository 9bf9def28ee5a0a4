// Stand-in for Minecraft's IntegratedServerLoader (class_7196): "creating" a world asks the preset for its dimensions and enters it.
package net.minecraft;

import java.util.Map;
import java.util.function.Function;

public class class_7196 {
    private final class_310 client;
    public class_7196(class_310 client) { this.client = client; }

    public void method_41895(String levelName, class_1940 levelInfo, class_5285 generatorOptions,
                             Function<class_7225.class_7874, class_7723> dimensionsRegistrySupplier, class_437 parent) {
        // Unlike Minecraft, which opens a world save and starts an integrated server, this stub
        // only builds the dimensions, prints a line and enters the world; parent is never used.
        class_7723 dims = dimensionsRegistrySupplier.apply(LOOKUP);
        System.out.println("[Server] Creating world \"" + levelName + "\" (" + dims.preset + ", seed " + generatorOptions.seed + ")");
        client.enterWorld(levelInfo.method_8574(), true, null);
    }

    /** The registries a new world sees: here only the world presets. */
    private static final Map<String, class_7145> PRESETS = Map.of(class_5317.field_25054.name, new class_7145("flat"));
    private static final class_7225.class_7874 LOOKUP = new class_7225.class_7874() {
        @SuppressWarnings("unchecked")
        @Override public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryRef) {
            if ((Object) registryRef != class_7924.field_41250) throw new IllegalStateException("Missing registry: " + registryRef);
            return key -> {
                class_7145 preset = PRESETS.get(key.name);
                if (preset == null) throw new IllegalStateException("Missing key in " + registryRef + ": " + key);
                return new class_6880.class_6883<>((T) preset);
            };
        }
    };
}
