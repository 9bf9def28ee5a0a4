/*
 * Manages crosshair presets: a fixed list of built-in presets plus user presets kept in a static
 * insertion-ordered map, loaded by init from a JSON file and rewritten by persist after each
 * change. capture and apply convert between a CustomCrosshair's settings and a JsonObject keyed by
 * setting id. export wraps such an object in a versioned, Base64-encoded share code, and parse
 * turns a code back into a filtered Imported, which saveImported stores under a free name. init
 * must run first, because until it sets file, persist writes nothing.
 */
package net.ixvofen.client.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;

/**
 * Fadenkreuz-Presets: Speichern, Anwenden, Exportieren und Importieren.
 *
 * Eigene Presets landen in einer eigenen Datei ({@code ixvofen-crosshairs.json})
 * im Konfigurationsordner.
 */
public final class CrosshairPresets {
    /** Versioniert, damit ein inkompatibles Format erkannt werden kann. */
    public static final String PREFIX = "FCX1:";

    /**
     * Caps user presets only; init, saveAs and saveImported enforce it and built-ins are not
     * counted.
     */
    public static final int MAX_PRESETS = 30;
    /**
     * Applies to trimmed names in cleanName and to the suffixed names freeName builds.
     */
    public static final int MAX_NAME = 24;
    /** Höchstlänge eines Share-Codes. */
    private static final int MAX_CODE = 4096;

    /** Ein Preset: Name, Einstellungen und ob es eine Vorlage ist. */
    public record Preset(String name, JsonObject settings, boolean builtIn) {}
    /**
     * Pretty printing is used only for the preset file; export uses the compact toString form.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Numbers must be Double literals and colors Integer, because builtIn chooses the JSON form by
     * type; "size", 4 would be stored as a hex string that Slider.fromJson ignores.
     */
    private static final List<Preset> BUILT_IN = List.of(
            builtIn("Standard"), // == Standardwerte, aber zum Überschreiben anwendbar
            builtIn("Klassisch", "style", "classic", "inverted", true, "size", 4.0,
                    "gap", 0.0, "thickness", 1.0, "outline", false),
            builtIn("Präzision", "size", 3.0, "gap", 1.0, "thickness", 1.0,
                    "color", 0xFFFFFFFF, "centerDot", true, "dotSize", 1.0, "dotColor", 0xFFFF3B3B),
            builtIn("Punkt", "style", "dot", "thickness", 2.0, "color", 0xFF7CFF6B),
            builtIn("Kreis", "style", "circle", "size", 4.0, "gap", 0.0,
                    "thickness", 1.0, "color", 0xFFFFFFFF, "centerDot", true, "dotSize", 1.0),
            builtIn("Dynamisch", "size", 4.0, "gap", 2.0, "color", 0xFF5EB6FF,
                    "dynamic", true, "spread", 5.0),
            builtIn("Hoher Kontrast", "size", 6.0, "gap", 2.0, "thickness", 2.0,
                    "color", 0xFFFFF200, "background", true)
    );

    /**
     * Keyed by cleaned name, case-sensitive, and iterated in insertion order, which fixes both the
     * order in all() and the order written to the file.
     */
    private static final Map<String, JsonObject> user = new LinkedHashMap<>();
    /**
     * Stays null until init runs; persist checks this.
     */
    private static Path file;

    private CrosshairPresets() {
    }

    /** Alles, was nicht angegeben wird, bleibt beim Standard. */
    private static Preset builtIn(String name, Object... kv) {
        JsonObject o = new JsonObject();
        // Reads key/value pairs; a trailing key without a value is ignored by the i + 1 bound.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Boolean b) {
                o.addProperty(k, b);
            } else if (v instanceof Double dd) {
                o.addProperty(k, dd);
            } else if (v instanceof Integer c) {
                // Integers become "#AARRGGBB"-style hex strings so Setting.Color.fromJson accepts
                // them.
                o.addProperty(k, String.format("#%08X", c)); // Setting.Color-Format
            } else {
                // Strings, such as Choice values, are stored as text.
                o.addProperty(k, String.valueOf(v));
            }
        }
        return new Preset(name, o, true);
    }

    public static void init(Path configDir) {
        file = configDir.resolve("ixvofen-crosshairs.json");
        // Clearing first means a missing or malformed file leaves no presets from an earlier call.
        user.clear();
        try {
            if (!Files.exists(file)) {
                return;
            }
            JsonElement root = JsonParser.parseString(
                    Files.readString(file, StandardCharsets.UTF_8));
            // A well-formed file with the wrong shape yields no presets but is left in place; only
            // exceptions cause it to be moved.
            if (!root.isJsonObject() || !root.getAsJsonObject().has("presets")) {
                return;
            }
            JsonElement ps = root.getAsJsonObject().get("presets");
            if (!ps.isJsonObject()) {
                return;
            }
            // Höchstens MAX_PRESETS Einträge übernehmen.
            for (Map.Entry<String, JsonElement> e : ps.getAsJsonObject().entrySet()) {
                if (user.size() >= MAX_PRESETS) {
                    break;
                }
                // Keys are trimmed and validated; two keys that trim to the same name leave the
                // later value, and names matching a built-in in any case are dropped.
                String n = cleanName(e.getKey());
                if (n == null || isBuiltIn(n) || !e.getValue().isJsonObject()) {
                    continue;
                }
                user.put(n, e.getValue().getAsJsonObject());
            }
        } catch (IOException | RuntimeException ex) {
            // Beiseitelegen statt löschen.
            ModuleManager.LOG.warn("Fadenkreuz-Presets beschädigt – werden beiseitegelegt", ex);
            // Renaming with a timestamp keeps the broken file for inspection and stops it from
            // failing again on the next start; a failed move is ignored.
            try {
                Files.move(file, file.resolveSibling("ixvofen-crosshairs.json.corrupt-"
                        + System.currentTimeMillis()), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
            user.clear();
        }
    }

    /** Vorlagen vor eigenen. Die Liste ist eine Kopie – anfassen ändert nichts. */
    public static List<Preset> all() {
        // The list is new, but each user Preset wraps the map's own JsonObject, so editing that
        // object changes what persist later writes.
        List<Preset> out = new ArrayList<>(BUILT_IN);
        for (Map.Entry<String, JsonObject> e : user.entrySet()) {
            out.add(new Preset(e.getKey(), e.getValue(), false));
        }
        return out;
    }

    public static int userCount() {
        return user.size();
    }

    public static boolean isBuiltIn(String name) {
        for (Preset p : BUILT_IN) {
            // Case-insensitive, so "punkt" also counts as a built-in name.
            if (p.name().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Getrimmter Name, oder {@code null} wenn er ungültig ist. */
    public static String cleanName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        // Keine Steuerzeichen und keine spitzen Klammern.
        if (n.isEmpty() || n.length() > MAX_NAME || n.matches("(?s).*[\\p{Cntrl}<>].*")) {
            return null;
        }
        return n;
    }

    /** Die aktuellen Werte als unabhängige Kopie (eigener Aufbau, keine Referenz zurück). */
    public static JsonObject capture(CustomCrosshair ch) {
        JsonObject o = new JsonObject();
        for (Setting<?> s : ch.settings()) {
            // Every setting is written under its id, including ones still at their default.
            o.add(s.id, s.toJson());
        }
        return o;
    }

    /**
     * Wendet ein Preset an. Nur bekannte Schlüssel werden gelesen; jede Einstellung
     * startet beim Standard, ein kaputter Wert fällt auf den Standard zurück.
     */
    public static void apply(JsonObject settings, CustomCrosshair ch) {
        for (Setting<?> s : ch.settings()) {
            // Resetting first means any id absent from the preset ends at its default, e.g. a
            // preset with only "size" restores everything else to defaults; null settings resets
            // all.
            s.reset();
            if (settings != null && settings.has(s.id)) {
                try {
                    // fromJson keeps wrong-typed values out, and Slider values pass through set,
                    // so they are clamped and snapped to step.
                    s.fromJson(settings.get(s.id));
                } catch (RuntimeException ignored) {
                    // Ein einzelner kaputter Wert lässt den Rest angewendet.
                    s.reset();
                }
            }
        }
    }

    /** @return {@code null} bei Erfolg, sonst eine Meldung für den Screen. */
    public static String saveAs(String name, CustomCrosshair ch) {
        String n = cleanName(name);
        if (n == null) {
            return "Name ungültig (1–" + MAX_NAME + " Zeichen)";
        }
        // Checked before the capacity rule, so a built-in name is reported as such even when the
        // list is full.
        if (isBuiltIn(n)) {
            return "Dieser Name gehört zu einer Vorlage";
        }
        // Overwriting an existing name is allowed at the cap, since it does not grow the map.
        if (!user.containsKey(n) && user.size() >= MAX_PRESETS) {
            return "Höchstens " + MAX_PRESETS + " eigene Presets";
        }
        user.put(n, capture(ch));
        persist();
        return null;
    }

    public static void delete(String name) {
        // Only exact user keys match; built-in names are never in the map, so deleting them does
        // nothing.
        if (user.remove(name) != null) {
            persist();
        }
    }

    /** Share-Code: Name + Einstellungen, versioniert und base64-codiert. */
    public static String export(String name, CustomCrosshair ch) {
        // The payload is {"v":1,"name":...,"settings":{...}}; a null name is left out and the name
        // is not cleaned here.
        JsonObject o = new JsonObject();
        o.addProperty("v", 1);
        if (name != null) {
            o.addProperty("name", name);
        }
        o.add("settings", capture(ch));
        return PREFIX + Base64.getEncoder().encodeToString(
                o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Dekodiertes Ergebnis eines Imports. */
    public record Imported(String name, JsonObject settings) {}

    /** @throws IllegalArgumentException mit einer Meldung für den Nutzer. */
    public static Imported parse(String code, CustomCrosshair ch) {
        String c = code == null ? "" : code.trim();
        if (c.isEmpty()) {
            throw new IllegalArgumentException("Zwischenablage ist leer");
        }
        if (!c.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Kein IxvoFen-Fadenkreuz-Code");
        }
        // The length limit covers the whole trimmed code including the prefix, checked before any
        // decoding.
        if (c.length() > MAX_CODE) {
            throw new IllegalArgumentException("Code ist zu lang");
        }

        JsonObject root;
        try {
            byte[] raw = Base64.getDecoder().decode(c.substring(PREFIX.length()));
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException("Code ist beschädigt");
            }
            root = e.getAsJsonObject();
        } catch (IllegalArgumentException ex) {
            // Messages starting with "Code" are this method's own and pass through; any other
            // IllegalArgumentException, such as one from the Base64 decoder, becomes the generic
            // message.
            throw ex.getMessage() != null && ex.getMessage().startsWith("Code")
                    ? ex : new IllegalArgumentException("Code ist beschädigt");
        } catch (RuntimeException ex) { // base64/json/lenient-parse
            throw new IllegalArgumentException("Code ist beschädigt");
        }

        // The "v" field is not checked; only the presence of a settings object matters.
        if (!root.has("settings") || !root.get("settings").isJsonObject()) {
            throw new IllegalArgumentException("Code enthält keine Einstellungen");
        }
        JsonObject in = root.getAsJsonObject("settings");

        // Nur bekannte Ids mit primitiven Werten durchreichen. Der eigentliche
        // Wertabgleich (Klammern, Hex) macht Setting.fromJson beim Anwenden.
        JsonObject out = new JsonObject();
        // Only ids the crosshair knows are copied, and nested objects or arrays are dropped, so
        // unknown keys never reach apply or the saved file.
        for (Setting<?> s : ch.settings()) {
            JsonElement v = in.get(s.id);
            if (v == null || !v.isJsonPrimitive()) {
                continue;
            }
            out.add(s.id, sanitizePrimitive(v.getAsJsonPrimitive()));
        }
        if (out.size() == 0) {
            throw new IllegalArgumentException("Code enthält keine bekannten Einstellungen");
        }

        String name = null;
        if (root.has("name") && root.get("name").isJsonPrimitive()) {
            // An invalid name becomes null, which freeName later turns into "Import".
            name = cleanName(root.get("name").getAsString());
        }
        return new Imported(name, out);
    }

    /** Strings über 32 Zeichen werden durch einen leeren String ersetzt. */
    private static JsonPrimitive sanitizePrimitive(JsonPrimitive p) {
        // Long strings are replaced rather than passed through; an empty string then fails Color's
        // hex pattern, and Choice maps it to the default unless it is one of the options.
        if (p.isString() && p.getAsString().length() > 32) {
            return new JsonPrimitive("");
        }
        return p;
    }

    /** Slot für importierte Presets: Name bleibt nutzbar, Vorlagen und Doppelte weichen. */
    public static String freeName(String wanted) {
        // A null or built-in name falls back to "Import".
        String base = wanted != null && !isBuiltIn(wanted) ? wanted : "Import";
        if (!user.containsKey(base) && !isBuiltIn(base)) {
            return base;
        }
        // Tries " 2" up to " 99" and truncates the base so the result fits MAX_NAME, e.g. a
        // 24-character base keeps 22 characters plus " 2"; after 98 tries it returns null.
        for (int i = 2; i < 100; i++) {
            String suffix = " " + i;
            String n = (base.length() + suffix.length() > MAX_NAME
                    ? base.substring(0, MAX_NAME - suffix.length()) : base) + suffix;
            if (!user.containsKey(n)) {
                return n;
            }
        }
        return null;
    }

    /** Speichert einen Import. */
    public static String saveImported(Imported imp) {
        // freeName already picks a name not in the map, so the next check effectively tests only
        // the cap; null signals that nothing was saved.
        String n = freeName(imp.name());
        if (n == null) {
            return null;
        }
        if (!user.containsKey(n) && user.size() >= MAX_PRESETS) {
            return null;
        }
        user.put(n, imp.settings());
        persist();
        return n;
    }

    private static void persist() {
        if (file == null) {
            return; // init() noch nicht gelaufen.
        }
        // Writes {"version":1,"presets":{name: settings}}, the shape init reads back.
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        JsonObject ps = new JsonObject();
        for (Map.Entry<String, JsonObject> e : user.entrySet()) {
            ps.add(e.getKey(), e.getValue());
        }
        root.add("presets", ps);
        try {
            Files.createDirectories(file.getParent());
            // Writing to a sibling .tmp file and moving it over the target means a crash mid-write
            // leaves the old file intact.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                // The fallback still replaces the file but not atomically.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            // A failed write is only logged, so the in-memory map keeps the change and the file
            // stays behind until the next successful persist.
            ModuleManager.LOG.warn("Fadenkreuz-Presets konnten nicht gespeichert werden", ex);
        }
    }
}
