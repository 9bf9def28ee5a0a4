// Stand-in for Fabric API's HudElementRegistry: HUD elements drawn after the vanilla HUD, in the order added.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class HudElementRegistry {
    private HudElementRegistry() {}
    /** Host only: the elements by id, in drawing order. */
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(class_2960 id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("Duplicate HUD element id: " + id);
        ELEMENTS.put(id, element);
    }
}
