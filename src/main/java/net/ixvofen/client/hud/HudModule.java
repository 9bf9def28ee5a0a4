package net.ixvofen.client.hud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/** A draggable, scalable HUD element. Position = fraction of free screen space. */
public abstract class HudModule extends net.ixvofen.client.module.Module {

    /** Left position 0–1 (fraction of free horizontal space), top position 0–1. */
    public double x, y;
    public double scale = 1.0;
    private final double defX;
    private final double defY;

    public final Setting.Color textColor;
    public final Setting.Slider background;

    protected HudModule(String id, String name, String desc, boolean defaultEnabled,
                        double defX, double defY) { this(id, name, desc, defaultEnabled, defX, defY, Category.HUD); }

    protected HudModule(String id, String name, String desc, boolean defaultEnabled,
                        double defX, double defY, Category cat) {
        super(id, name, desc, cat, defaultEnabled);
        // The defaults are kept so that load and resetToDefaults can return to them.
        this.x = defX; this.defX = defX; this.y = defY; this.defY = defY;
        textColor = add(new Setting.Color("textColor", "Textfarbe", "Farbe der Schrift", 0xFFFFFFFF));
        background = add(new Setting.Slider("background", "Hintergrund",
            "Deckkraft des Hintergrunds", 45.0, 0.0, 100.0, 5.0, " %"));
    }

    /** Unscaled width/height in pixels. */
    public abstract int width();
    public abstract int height();

    /**
     * Draw content. Local origin is the top-left corner; [editing] is true inside
     * the HUD editor. The renderer applies the translation + scale; measure in
     * UNSCALED pixels.
     */
    public abstract void render(Draw d, boolean editing);

    /** Conditional visibility for real gameplay. */
    public boolean hidden() { return false; }

    /** Background colour: dark tint at the slider's opacity. */
    public int bgColor() {
        // The slider percent becomes an alpha byte: 45 % gives round(114.75) = 115 (0x73), and 100
        // % gives 255.
        int a = (int) Math.round(background.get() / 100.0 * 255.0);
        return (a << 24) | 0x000E0A14;
    }

    /* ---- geometry ---- */
    public int px(int screenW) { return (int) Math.round(clamp(x, 0, 1) * Math.max(0, screenW - width() * scale)); }
    /**
     * The position is the fraction times the free space. With a screen height of 1080, a height of
     * 15 and a scale of 2, 1050 is free, so y 0.5 puts the top at 525. An element larger than the
     * screen sits at 0.
     */
    public int py(int screenH) { return (int) Math.round(clamp(y, 0, 1) * Math.max(0, screenH - height() * scale)); }

    /** Position so the top-left lands at (px, py) — used to move freely in the editor. */
    public void setPixel(int px, int py, int screenW, int screenH) {
        // At least 1, so the division is never by zero when the element fills or exceeds the
        // screen.
        double fw = Math.max(1, screenW - width() * scale);
        double fh = Math.max(1, screenH - height() * scale);
        x = clamp(px / fw, 0, 1);
        y = clamp(py / fh, 0, 1);
    }

    /* ---- persistence ---- */
    @Override public JsonObject save() {
        JsonObject o = super.save();
        JsonObject h = new JsonObject();
        h.addProperty("x", x); h.addProperty("y", y); h.addProperty("scale", scale);
        o.add("hud", h);
        return o;
    }

    @Override public void load(JsonElement e) {
        super.load(e);
        // A missing or malformed "hud" object keeps the current position and scale; the base
        // settings were already loaded above.
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("hud")
                || !e.getAsJsonObject().get("hud").isJsonObject()) return;
        JsonObject h = e.getAsJsonObject().getAsJsonObject("hud");
        // Missing, non-numeric or NaN values fall back to the defaults. Other values are clamped,
        // and scale is kept within 0.5–3.0.
        x = num(h, "x", defX, 0, 1);
        y = num(h, "y", defY, 0, 1);
        scale = num(h, "scale", 1.0, 0.5, 3.0);
    }

    @Override public void resetToDefaults() {
        super.resetToDefaults();
        x = defX; y = defY; scale = 1.0;
    }

    /**
     * o.get returns null for a missing key, so the resulting exception lands in the catch and
     * yields def.
     */
    private static double num(JsonObject o, String k, double def, double min, double max) {
        try { double v = o.get(k).getAsDouble(); return Double.isNaN(v) ? def : clamp(v, min, max); }
        catch (RuntimeException ex) { return def; }
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
