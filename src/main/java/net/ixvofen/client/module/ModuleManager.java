/*
 * Single shared registry holding a fixed list of modules, named settings profiles stored as JSON
 * snapshots, and an accent colour, all persisted in one JSON file. init() must run first: it
 * registers the modules and then loads the file, filling in missing presets and applying the
 * active profile. Each profile maps module ids to what Module.save() returns. changed() refreshes
 * the active snapshot and marks the state dirty, and tickSave() writes it a second later, while
 * the profile operations save at once. Writes go to a temporary file that is then moved over the
 * real one.
 */
package net.ixvofen.client.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.modules.ArmorHud;
import net.ixvofen.client.modules.CoordsHud;
import net.ixvofen.client.modules.CpsHud;
import net.ixvofen.client.modules.CrosshairPresets;
import net.ixvofen.client.modules.CustomCrosshair;
import net.ixvofen.client.modules.FpsHud;
import net.ixvofen.client.modules.Fullbright;
import net.ixvofen.client.modules.Keystrokes;
import net.ixvofen.client.modules.NoHurtCam;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.modules.ParticleReducer;
import net.ixvofen.client.modules.PerformanceHud;
import net.ixvofen.client.modules.PingHud;
import net.ixvofen.client.modules.SpotifyHud;
import net.ixvofen.client.modules.ToggleSprint;
import net.ixvofen.client.modules.Zoom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModuleManager {
    public static final Logger LOG = LoggerFactory.getLogger("IxvoFen");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load() recreates any of these that are missing; preset() has no overrides for Standard, so
     * it yields plain defaults.
     */
    public static final List<String> PRESETS = List.of("Standard", "PvP", "Survival", "Performance");
    /**
     * It is created at class load, but modules stay empty until init(); the mixins check
     * modules.isEmpty() before calling get().
     */
    public static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * Order matters: get() returns the first instance of a type, and huds() and snapshot() follow
     * this order.
     */
    public final List<Module> modules = new ArrayList<>();
    public final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    public String activeProfile = "Standard";
    /**
     * ARGB, written to the file as #AARRGGBB, so 0xFFFF6FB5 is stored as #FFFF6FB5.
     */
    public int accent = 0xFFFF6FB5;

    private Path file;
    private boolean dirty;
    /**
     * This keeps the time of the first change since the last save, so a stream of changes does not
     * postpone the write.
     */
    private long dirtySince;

    private ModuleManager() {}

    public void init(Path configDir) {
        // file must be set before load(), which reads it and writes it back.
        file = configDir.resolve("ixvofen-client.json");
        CrosshairPresets.init(configDir);

        // Clearing lets init() run again without duplicating modules.
        modules.clear();
        modules.add(new Fullbright());
        modules.add(new CustomCrosshair());
        modules.add(new NoHurtCam());
        modules.add(new ParticleReducer());
        modules.add(new PerformanceHud());
        modules.add(new Zoom());
        modules.add(new ToggleSprint());
        modules.add(new Notifications());
        modules.add(new FpsHud());
        modules.add(new PingHud());
        modules.add(new CoordsHud());
        modules.add(new Keystrokes());
        modules.add(new CpsHud());
        modules.add(new ArmorHud());
        modules.add(new SpotifyHud());
        load();
    }

    /**
     * Linear search; it throws when no module matches, including before init().
     */
    public <T extends Module> T get(Class<T> type) {
        for (Module m : modules) if (type.isInstance(m)) return type.cast(m);
        throw new IllegalStateException("Modul fehlt: " + type.getSimpleName());
    }

    /**
     * Builds a new list on each call, in registration order.
     */
    public List<HudModule> huds() {
        List<HudModule> out = new ArrayList<>();
        for (Module m : modules) if (m instanceof HudModule h) out.add(h);
        return out;
    }

    /* ---------------- profiles ---------------- */

    public JsonObject snapshot() {
        JsonObject o = new JsonObject();
        for (Module m : modules) o.add(m.id, m.save());
        return o;
    }

    /**
     * A null profile or a missing id passes null to Module.load().
     */
    private void apply(JsonObject profile) {
        for (Module m : modules) m.load(profile == null ? null : profile.get(m.id));
    }

    /** Called whenever any setting changed; saves about a second after the first unsaved change. */
    public void changed() {
        // The snapshot is taken on every change, so profiles holds the live state of the active
        // profile while the disk write waits for tickSave().
        profiles.put(activeProfile, snapshot());
        if (!dirty) dirtySince = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * The current state is stored under the old name before leaving it.
     */
    public void switchProfile(String name) {
        profiles.put(activeProfile, snapshot());
        // preset() resets the live modules as a side effect; apply() below then loads the chosen
        // profile over them.
        if (!profiles.containsKey(name)) profiles.put(name, preset(name));
        activeProfile = name;
        apply(profiles.get(name));
        saveNow();
    }

    public boolean createProfile(String name) {
        String n = name.trim();
        // The trimmed name must be 1 to 24 characters and unused; for example, "  PvP " trims to
        // "PvP" and is rejected because that preset exists.
        if (n.isEmpty() || n.length() > 24 || profiles.containsKey(n)) return false;
        profiles.put(activeProfile, snapshot());
        // The new profile starts as a copy of the current settings, not of defaults.
        profiles.put(n, snapshot());
        activeProfile = n;
        saveNow();
        return true;
    }

    public void deleteProfile(String name) {
        // The last remaining profile is never deleted; an unknown name still leads to a save.
        if (profiles.size() <= 1) return;
        profiles.remove(name);
        if (name.equals(activeProfile)) {
            // Falls back to the first remaining profile in insertion order.
            activeProfile = profiles.keySet().iterator().next();
            apply(profiles.get(activeProfile));
        }
        saveNow();
    }

    public void resetProfile() {
        // For names outside the preset list, this means plain defaults.
        JsonObject p = preset(activeProfile);
        apply(p);
        profiles.put(activeProfile, snapshot());
        saveNow();
    }

    /**
     * Resets every module to defaults, applies the named preset's overrides to the live modules
     * and returns the resulting snapshot, so callers must apply the wanted profile afterwards.
     */
    private JsonObject preset(String name) {
        for (Module m : modules) m.resetToDefaults();
        switch (name) {
            case "PvP" -> {
                get(Fullbright.class).setEnabled(true);
                get(CustomCrosshair.class).setEnabled(true);
                get(Keystrokes.class).setEnabled(true);
                get(CpsHud.class).setEnabled(true);
                get(NoHurtCam.class).setEnabled(true);
                get(ArmorHud.class).setEnabled(true);
                get(ToggleSprint.class).setEnabled(true);
                get(ParticleReducer.class).setEnabled(true);
                get(ParticleReducer.class).amount.set(50.0);
            }
            case "Survival" -> {
                get(CoordsHud.class).setEnabled(true);
                get(ArmorHud.class).setEnabled(true);
                get(Zoom.class).setEnabled(true);
            }
            case "Performance" -> {
                get(ParticleReducer.class).setEnabled(true);
                get(ParticleReducer.class).amount.set(85.0);
                get(PerformanceHud.class).setEnabled(true);
                get(NoHurtCam.class).setEnabled(true);
            }
            default -> {}
        }
        return snapshot();
    }

    /* ---------------- persistence ---------------- */

    private void load() {
        profiles.clear();
        try {
            // Any read or parse failure renames the file with a timestamp suffix, so the save at
            // the end does not overwrite the damaged content.
            if (Files.exists(file)) {
                JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                if (root.isJsonObject()) {
                    JsonObject o = root.getAsJsonObject();
                    if (o.has("accent") && o.get("accent").isJsonPrimitive()) {
                        String s = o.get("accent").getAsString();
                        // The eight hex digits are parsed as a long and narrowed to int, so
                        // #FFFF6FB5 becomes 0xFFFF6FB5 even though it exceeds Integer.MAX_VALUE.
                        if (s.matches("#[0-9A-Fa-f]{8}")) accent = (int) Long.parseLong(s.substring(1), 16);
                    }
                    if (o.has("profiles") && o.get("profiles").isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("profiles").entrySet()) {
                            // Entries that are not objects or whose names exceed 24 characters are
                            // dropped, which matches createProfile's limit.
                            if (e.getValue().isJsonObject() && e.getKey().length() <= 24)
                                profiles.put(e.getKey(), e.getValue().getAsJsonObject());
                        }
                    }
                    // The name is taken as it is; an unknown one is replaced by Standard below.
                    if (o.has("activeProfile") && o.get("activeProfile").isJsonPrimitive())
                        activeProfile = o.get("activeProfile").getAsString();
                }
            }
        } catch (IOException | RuntimeException ex) {
            LOG.warn("Einstellungen beschädigt – starte mit Standardwerten", ex);
            try {
                // A failure to rename is ignored.
                Files.move(file, file.resolveSibling("ixvofen-client.json.corrupt-" + System.currentTimeMillis()),
                    StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
            // Profiles read before the failure are discarded too.
            profiles.clear();
        }
        // This runs after both paths, so each preset exists even with no file or a damaged one.
        for (String p : PRESETS) if (!profiles.containsKey(p)) profiles.put(p, preset(p));
        if (!profiles.containsKey(activeProfile)) activeProfile = "Standard";
        apply(profiles.get(activeProfile));
        // The file is written back at once, so it reflects added presets and dropped entries.
        saveNow();
    }

    public void tickSave() {
        // Polled repeatedly; it saves only once more than 1000 ms have passed since the first
        // unsaved change.
        if (dirty && System.currentTimeMillis() - dirtySince > 1000) saveNow();
    }

    public synchronized void saveNow() {
        dirty = false;
        if (file == null) return;
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        root.addProperty("accent", String.format("#%08X", accent));
        root.addProperty("activeProfile", activeProfile);
        JsonObject ps = new JsonObject();
        for (Map.Entry<String, JsonObject> e : profiles.entrySet()) ps.add(e.getKey(), e.getValue());
        root.add("profiles", ps);
        try {
            Files.createDirectories(file.getParent());
            // Writing to a sibling .tmp first and then moving it means a failed write leaves the
            // previous file in place.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            // Failures are only logged; dirty is already false, so nothing is retried until
            // another change.
            LOG.warn("Einstellungen konnten nicht gespeichert werden", ex);
        }
    }
}
