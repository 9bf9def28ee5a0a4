package net.ixvofen.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.ixvofen.client.bridge.LauncherBridge;
import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.compat.DevTest;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.HudRenderer;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.SpotifyHud;
import net.ixvofen.client.modules.ToggleSprint;
import net.ixvofen.client.modules.Zoom;
import net.ixvofen.client.ui.MenuScreen;
import net.minecraft.class_304;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point. It loads modules, registers the three key bindings, the HUD and the per-tick
 * handler, and then starts the launcher bridge.
 */
public final class IxvoFenClient implements ClientModInitializer {
    public static class_304 menuKey, zoomKey, sprintKey;
    /**
     * The bridge line increments this counter, and so does each failed tick. Every 20th value
     * triggers a state report, and multiples of 200 allow the error log.
     */
    private static int ticks;

    @Override
    public void onInitializeClient() {
        // This runs before the HUD and tick registrations below, because both of them read modules
        // through ModuleManager.INSTANCE.
        ModuleManager.INSTANCE.init(FabricLoader.getInstance().getConfigDir());

        // Standardbelegung: Menü Rechts-Shift, Zoom C, Sprint-Umschalter V
        menuKey = Compat.key("key.ixvofen.menu", GLFW.GLFW_KEY_RIGHT_SHIFT);
        zoomKey = Compat.key("key.ixvofen.zoom", GLFW.GLFW_KEY_C);
        sprintKey = Compat.key("key.ixvofen.togglesprint", GLFW.GLFW_KEY_V);

        Compat.registerHud(HudRenderer::render);
        ClientTickEvents.END_CLIENT_TICK.register(IxvoFenClient::tick);

        LauncherBridge.start(); // no-op ohne Launcher
        ModuleManager.LOG.info("IxvoFen Client geladen \u2661 (Men\u00fc: Rechts-Shift)");
    }

    private static void tick(class_310 mc) {
        try {
            // This loops until method_1436 returns false. The null-screen check means that at most
            // one MenuScreen opens, even if the loop runs several times.
            while (menuKey.method_1436()) {
                if (Mc.screen() == null) Mc.openScreen(new MenuScreen());
            }
            ModuleManager mm = ModuleManager.INSTANCE;

            // Zoom: Taste gedrückt halten ODER dev-Automatik; nie über geöffneten Screens
            mm.get(Zoom.class).setActive(Mc.screen() == null
                    && (zoomKey.method_1434() || DevTest.holdZoom()));

            // Sprint-Umschalter: jeder Tastendruck schaltet um
            while (sprintKey.method_1436()) mm.get(ToggleSprint.class).toggleSprint();

            for (net.ixvofen.client.module.Module m : mm.modules) {
                if (!m.isEnabled()) continue;
                try { m.tick(); }
                catch (Throwable t) {
                    ModuleManager.LOG.error("Fehler im Modul {} \u2013 wird deaktiviert", m.id, t);
                    m.setEnabled(false); // fehlerhaftes Modul abschalten statt den Tick abzubrechen
                }
            }
            mm.tickSave();

            if (DevTest.enabled()) DevTest.tick(mc);

            // Bridge-Zustand sekündlich melden (no-op ohne Verbindung)
            if (++ticks % 20 == 0) LauncherBridge.sendState();
            // This runs every tick, but setMediaWanted only sends on a change. Media stays
            // subscribed while the Spotify HUD is on or the menu shows its Spotify view.
            LauncherBridge.setMediaWanted(mm.get(SpotifyHud.class).isEnabled()
                    || (Mc.screen() instanceof MenuScreen ms && ms.spotifyVisible()));
        } catch (Throwable t) {
            // Der IxvoFen-Tick darf nie Minecraft abstürzen lassen
            if (ticks++ % 200 == 0) ModuleManager.LOG.error("IxvoFen-Tick fehlgeschlagen", t);
        }
    }
}
