package net.ixvofen.client.module;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Basis aller Module: Name, Kategorie, An/Aus-Zustand und Einstellungen. */
public class Module {
    public final String id;
    public final String name;
    public final String description;
    public final Category category;

    private final boolean defaultEnabled;
    private boolean enabled;
    private final List<Setting<?>> settings = new ArrayList<>();

    protected Module(String id, String name, String description, Category category, boolean defaultEnabled) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.defaultEnabled = defaultEnabled;
        this.enabled = defaultEnabled;
    }

    /** Registriert eine Einstellung und gibt sie unverändert zurück. */
    protected <S extends Setting<?>> S add(S setting) {
        settings.add(setting);
        return setting;
    }

    public List<Setting<?>> settings() { return settings; }

    public boolean isEnabled() { return enabled; }

    /** Nur ein echter Wechsel ruft onEnable/onDisable auf. */
    public void setEnabled(boolean on) {
        if (on == enabled) return;
        enabled = on;
        if (on) onEnable(); else onDisable();
    }

    public void toggle() { setEnabled(!enabled); }

    public boolean togglable() { return true; }

    /** Suche im Menü: Name, Beschreibung oder id enthalten den Text (ohne Groß-/Kleinschreibung). */
    public boolean matches(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        return name.toLowerCase(Locale.ROOT).contains(q) || description.toLowerCase(Locale.ROOT).contains(q)
                || id.contains(q);
    }

    public void tick() {}

    protected void onEnable() {}

    protected void onDisable() {}

    public JsonObject save() {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        JsonObject s = new JsonObject();
        for (Setting<?> st : settings) s.add(st.id, st.toJson());
        o.add("settings", s);
        return o;
    }

    /** Fehlende oder kaputte Werte lassen den aktuellen Zustand stehen, wie Setting.fromJson. */
    public void load(JsonElement e) {
        if (e == null || !e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        // Einstellungen zuerst, damit onEnable schon die geladenen Werte sieht.
        if (o.has("settings") && o.get("settings").isJsonObject()) {
            JsonObject s = o.getAsJsonObject("settings");
            for (Setting<?> st : settings) st.fromJson(s.get(st.id));
        }
        JsonElement on = o.get("enabled");
        if (on != null && on.isJsonPrimitive() && on.getAsJsonPrimitive().isBoolean()) setEnabled(on.getAsBoolean());
    }

    public void resetToDefaults() {
        for (Setting<?> st : settings) st.reset();
        setEnabled(defaultEnabled);
    }
}
