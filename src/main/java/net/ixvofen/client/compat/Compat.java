/*
 * Gathers the direct game calls behind small static helpers, so callers handle Object, String and
 * primitives instead of game types. The helpers cover key and HUD registration, screen and option
 * access, cover textures created at runtime, handling a join request, and telemetry for the
 * launcher bridge. location always returns a three-element array whose layout
 * LauncherBridge.sendState relies on. connect queues its work through mc.execute, so it runs on
 * the client thread even when the bridge thread calls it.
 */
package net.ixvofen.client.compat;

import java.io.IOException;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.ixvofen.client.mixin.OptionInstanceAccessor;
import net.ixvofen.client.modules.Notifications;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_155;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_640;
import net.minecraft.class_642;

// Bündelt die direkten Minecraft-API-Aufrufe (Intermediary-Namen) für den Rest der Mod.
public final class Compat {
    private Compat() {}

    /** Registriert eine Tastenbelegung in der IxvoFen-Kategorie. */
    public static class_304 key(String translation, int glfwKey) {
        // The returned binding is the object that IxvoFenClient stores and polls on each tick.
        return KeyBindingHelper.registerKeyBinding(new class_304(translation,
                class_3675.class_307.field_1668, glfwKey, "key.category.ixvofen.main"));
    }

    public static boolean matches(class_304 k, int key, int scancode, int modifiers) {
        // A null binding yields false instead of throwing; only key and scancode reach
        // method_1417.
        return k != null && k.method_1417(key, scancode);
    }

    /** HUD-Element der Mod registrieren. */
    public static void registerHud(BiConsumer<Draw, Float> renderer) {
        // Registers the id ixvofen:hud. Each render call wraps graphics in a new Draw and
        // converts delta to a float via method_60638.
        HudElementRegistry.addLast(class_2960.method_60655("ixvofen", "hud"),
                (graphics, delta) -> renderer.accept(new Draw(graphics), delta.method_60638()));
    }

    public static Object screen() { return class_310.method_1551().field_1755; }
    /**
     * The cast accepts null, which closes the screen; any object that is not a class_437 throws
     * ClassCastException.
     */
    public static void setScreen(Object s) { class_310.method_1551().method_1507((class_437) s); }
    public static boolean hideGui() { return class_310.method_1551().field_1690.field_1842; }

    /** Helligkeit lebt im Vanilla-Gamma-Optionsfeld; gesetzt wird sie über einen Mixin-Accessor. */
    public static double gamma() {
        class_315 opts = class_310.method_1551().field_1690;
        // NaN signals that the options object is not there yet, which no real gamma value can be.
        return opts == null ? Double.NaN : opts.method_42473().method_41753();
    }
    public static void setGamma(double v) {
        class_315 opts = class_310.method_1551().field_1690;
        // Writes through the OptionInstanceAccessor view of the option object; does nothing while
        // the options are null.
        if (opts != null) ((OptionInstanceAccessor) opts.method_42473()).femboy$setValue(v);
    }

    /** Cover-PNG → MC-Textur. */
    public static Object texture(byte[] png) throws IOException {
        // method_49277 may throw IOException on bytes it cannot read; the exception goes to the
        // caller and no id is used up.
        class_1011 img = class_1011.method_49277(png);
        // Each call builds a new id from the counter, for example ixvofen:dynamic/cover_0 and then
        // cover_1, so ids do not repeat within a run.
        class_2960 id = class_2960.method_60655("ixvofen",
                "dynamic/cover_" + (texCounter++));
        // Every call registers one more texture; the returned id is the handle that releaseTexture
        // needs to remove it.
        class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> "ixvofen cover", img));
        return id;
    }

    /** Alte dynamische Textur freigeben. */
    public static void releaseTexture(Object handle) {
        // Any handle that is not a class_2960, null included, is ignored.
        if (handle instanceof class_2960 id)
            class_310.method_1551().method_1531().method_4615(id);
    }

    private static int texCounter;

    /** Beitrittsanfrage verarbeiten: direkt verbinden + IxvoFen-Hinweis. */
    public static void connect(String address) {
        // Fetched once here and captured by the queued task.
        class_310 mc = class_310.method_1551();
        mc.execute(() -> {
            // Bei ungültiger Adresse nichts trennen und nichts tun.
            if (!class_639.method_36224(address)) return;
            Notifications.show("Freund beitreten", address);
            // The method_72130 call with the switch message runs only when field_1687 is set.
            if (mc.field_1687 != null)
                class_433.method_72130(mc, class_2561.method_43470("IxvoFen: Wechsel zum Server deines Freundes"));
            // The address string serves as both the name and the address of the entry.
            class_642 data = new class_642(address, address, class_642.class_8678.field_45611);
            class_412.method_36877(new class_500(new class_442()), mc, class_639.method_2950(address), data, false, null);
        });
    }

    // ── Bridge-Telemetrie ([mode, host|null, port|null]) ──────────────
    public static String[] location() {
        class_310 mc = class_310.method_1551();
        // Traced in order: field_1687 null gives "menu", method_1496 true gives "singleplayer",
        // and only the remaining case can report a host and port.
        if (mc.field_1687 == null) return new String[]{"menu", null, null};
        if (mc.method_1496()) return new String[]{"singleplayer", null, null}; // eigene Welt: keine Adresse
        class_642 sd = mc.method_1558();
        // With no server data, no address, or method_52811 true, the mode is "multiplayer" with
        // both values null.
        if (sd == null || sd.field_3761 == null || sd.method_52811())
            return new String[]{"multiplayer", null, null};
        class_639 a = class_639.method_2950(sd.field_3761);
        // The port is turned into a string to keep the array a String[]; sendState parses it back.
        return new String[]{"multiplayer", a.method_2952(), String.valueOf(a.method_2954())};
    }

    /** Exakte Minecraft-Version – kommt vom laufenden Spiel. */
    public static String mcVersion() { return class_155.method_16673().comp_4025(); }

    public static int ping() {
        class_310 mc = class_310.method_1551();
        // -1 means no value: no player, no connection, or method_1496 true.
        if (mc.field_1724 == null || mc.method_1562() == null || mc.method_1496()) return -1;
        class_640 e = mc.method_1562().method_2871(mc.field_1724.method_5667());
        return e == null ? -1 : e.method_2959();
    }
}
