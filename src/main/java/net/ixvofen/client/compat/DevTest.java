/*
 * Runs a scripted tour of the menus and HUD, taking screenshots, but only while the
 * ixvofen.devtest property is set; IxvoFenClient calls tick once per client tick. While worldT is
 * negative, t counts ticks: the script opens MenuScreen, switches tabs, shoots each one and at
 * tick 230 creates a new world. Once a player and world exist after that point, worldT starts at 0
 * and a second script enables HUD modules, changes the crosshair, holds zoom, sets time and
 * weather, toggles fullbright, opens the editors, saves the options and quits. The zoom field is
 * read through holdZoom, which IxvoFenClient combines with the real zoom key.
 */
package net.ixvofen.client.compat;

import java.util.List;

import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.ArmorHud;
import net.ixvofen.client.modules.CoordsHud;
import net.ixvofen.client.modules.CpsHud;
import net.ixvofen.client.modules.CrosshairPresets;
import net.ixvofen.client.modules.CustomCrosshair;
import net.ixvofen.client.modules.FpsHud;
import net.ixvofen.client.modules.Fullbright;
import net.ixvofen.client.modules.Keystrokes;
import net.ixvofen.client.modules.PerformanceHud;
import net.ixvofen.client.modules.SpotifyHud;
import net.ixvofen.client.ui.HudEditorScreen;
import net.ixvofen.client.ui.MenuScreen;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_442;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_7701;
import net.minecraft.class_7712;
import net.minecraft.class_7924;

// NUR mit -Dixvofen.devtest: automatischer Durchlauf durch Menü und HUD, mit
// Screenshots über den Vanilla-Screenshot-Recorder.
public final class DevTest {
    private DevTest() {}
    /**
     * worldT stays -1 during the menu phase and is set to 0 once, when the world is ready.
     */
    private static int t, worldT = -1;
    private static boolean zoom;

    /**
     * Also checks enabled, so a leftover zoom flag has no effect without the property.
     */
    public static boolean holdZoom() { return enabled() && zoom; }

    public static boolean enabled() { return System.getProperty("ixvofen.devtest") != null; }

    /**
     * The callback only logs the step name; the image goes to fc-<name>.png through
     * class_318.method_22690.
     */
    private static void shot(class_310 mc, String name) {
        // Fester Dateiname je Schritt
        class_318.method_22690(
                mc.field_1697,
                "fc-" + name + ".png",
                mc.method_1522(),
                1,
                msg -> ModuleManager.LOG.info("DevTest Screenshot: {}", name)
        );
    }

    public static void tick(class_310 mc) {
        t++;
        ModuleManager mm = ModuleManager.INSTANCE;

        if (worldT < 0) {
            // Each screenshot comes 10 to 30 ticks after the action it records.
            switch (t) {
                case 60 -> mc.method_1507(new MenuScreen());
                case 90 -> shot(mc, "01-menu-visuals");
                case 100 -> {
                    // Reiter im offenen Screen durchschalten
                    if (mc.field_1755 instanceof MenuScreen m) m.select(Category.HUD);
                }
                case 120 -> shot(mc, "02-menu-hud");
                case 130 -> {
                    if (mc.field_1755 instanceof MenuScreen m) m.openDetail(mm.get(CustomCrosshair.class));
                }
                case 150 -> shot(mc, "03-menu-crosshair");
                case 160 -> {
                    if (mc.field_1755 instanceof MenuScreen m) m.select(Category.SPOTIFY);
                }
                case 180 -> shot(mc, "04-menu-spotify");
                case 190 -> {
                    if (mc.field_1755 instanceof MenuScreen m) m.select(Category.PROFILES);
                }
                case 210 -> shot(mc, "05-menu-profiles");
                case 230 -> { // Testwelt anlegen
                    mc.method_1507(null);
                    // currentTimeMillis % 10000 adds a suffix from 0 to 9999, for example 1234567
                    // gives 4567, so repeated runs usually create differently named worlds.
                    class_1940 ws = new class_1940("FemboyTest" + System.currentTimeMillis() % 10000,
                            class_1934.field_9220, false, class_1267.field_5801, true,
                            new class_1928(class_7701.field_40183), class_7712.field_40260);
                    // Seed 42L; this call starts loading the world, which is ready only some ticks
                    // later.
                    mc.method_41735().method_41895(ws.method_27339(), ws, new class_5285(42L, false, false),
                            p -> p.method_46762(class_7924.field_41250)
                                    .method_46747(class_5317.field_25054).comp_349().method_45546(),
                            new class_442());
                }
            }
            // Checked on every tick after 230, so the switch to the world script waits until both
            // field_1724 and field_1687 are set.
            if (t > 230 && mc.field_1724 != null && mc.field_1687 != null) worldT = 0;
            // If the world never loads, the client quits after 3000 ticks.
            if (t > 3000) mc.method_1592();
            return;
        }

        // Incremented before the switch, so the first world tick is 1 and the script begins 100
        // ticks after the world appears.
        worldT++;
        switch (worldT) {
            case 100 -> { // HUD an + Tageslicht am Server
                for (Class<? extends net.ixvofen.client.module.Module> c : List.of(CustomCrosshair.class,
                        Keystrokes.class, CoordsHud.class, CpsHud.class, ArmorHud.class, FpsHud.class,
                        PerformanceHud.class, SpotifyHud.class)) mm.get(c).setEnabled(true);
                // The Spotify hint is forced on so it shows in the HUD screenshot.
                mm.get(SpotifyHud.class).hint.set(true); // Spotify-Hinweis anzeigen
                // The command string is sent through method_45730 on the player's field_3944.
                mc.field_1724.field_3944.method_45730("time set noon");
            }
            case 160 -> shot(mc, "06-hud");
            case 163 -> {
                CustomCrosshair ch = mm.get(CustomCrosshair.class);
                ch.style.set("classic"); ch.inverted.set(true); ch.centerDot.set(true);
            }
            case 166 -> shot(mc, "06b-crosshair-inverted");
            case 167 -> {
                CustomCrosshair ch = mm.get(CustomCrosshair.class);
                ch.style.set("circle"); ch.inverted.set(false); ch.background.set(true); ch.dynamic.set(true);
            }
            case 169 -> {
                shot(mc, "06c-crosshair-circle");
                // Runs right after the circle screenshot, applying with a null first argument to
                // the crosshair module.
                CrosshairPresets.apply(null, mm.get(CustomCrosshair.class));
            }
            // Zoom ohne echten Tastendruck auslösen
            case 170 -> zoom = true;
            case 200 -> shot(mc, "07-zoom");
            // Nacht und klares Wetter
            case 210 -> {
                // Zoom was held from tick 170 to 210, which spans the screenshot at 200.
                zoom = false;
                mc.field_1724.field_3944.method_45730("time set midnight");
                mc.field_1724.field_3944.method_45730("weather clear");
            }
            case 260 -> shot(mc, "08-night-normal");
            case 270 -> mm.get(Fullbright.class).setEnabled(true);
            case 300 -> shot(mc, "09-night-fullbright");
            case 310 -> mc.method_1507(new HudEditorScreen(null));
            case 340 -> shot(mc, "10-hud-editor");
            case 350 -> mc.method_1507(new MenuScreen());
            case 380 -> shot(mc, "11-menu-ingame");
            case 400 -> {
                // Fullbright is switched off before method_1640 runs and before the client quits.
                mm.get(Fullbright.class).setEnabled(false); // fullbright-reset
                mc.field_1690.method_1640(); // Optionen speichern
                mc.method_1592();
            }
        }
    }
}
