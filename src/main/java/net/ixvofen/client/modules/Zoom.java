package net.ixvofen.client.modules;

import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/**
 * Zoomt die Sicht, solange die Taste gedrückt bleibt. Weicher Übergang, Zoomen per
 * Mausrad und eine feinere Maus lassen sich einzeln ausschalten.
 */
public final class Zoom extends net.ixvofen.client.module.Module {

    public final Setting.Slider level = add(new Setting.Slider("level", "Zoomstufe",
            "Wie stark gezoomt wird", 4.0, 1.5, 20.0, 0.5, "×"));
    public final Setting.Bool smooth = add(new Setting.Bool("smooth", "Weicher Übergang",
            "Zoom sanft ein- und ausblenden", true));
    public final Setting.Bool scroll = add(new Setting.Bool("scroll", "Mausrad",
            "Mit dem Mausrad die Zoomstufe ändern", true));
    public final Setting.Bool slowMouse = add(new Setting.Bool("slowMouse", "Langsamere Maus",
            "Maus beim Zoomen feiner (passend zur Zoomstufe)", true));

    private boolean active;
    private double current = 1.0;
    private double scrollLevel = -1;

    public Zoom() {
        super("zoom", "Zoom", "Taste gedrückt halten zum Heranzoomen (Standard: C).", Category.QOL, true);
    }

    /** Zoomtaste gedrückt oder losgelassen; aktiv nur bei eingeschaltetem Modul. */
    public void setActive(boolean on) {
        // Resets only on a fresh press, so repeated "on" calls keep the level changed by
        // scrolling.
        if (on && !active) scrollLevel = level.get(); // frisch starten mit der Grundstufe
        // When the module is disabled, active stays false and the next press resets again.
        active = on && isEnabled();
    }

    public boolean active() { return active; }

    /** Mausrad während des Zoomens. Gibt true zurück, wenn es geschluckt werden soll. */
    public boolean onScroll(double amount) {
        if (!active || !scroll.get()) return false;
        // Each notch multiplies or divides by 1.15, kept within 1.5–50. For example, 4 becomes
        // 4.6. An amount of 0 counts as zooming out.
        scrollLevel = Math.max(1.5, Math.min(50.0, scrollLevel * (amount > 0 ? 1.15 : 1 / 1.15)));
        return true;
    }

    private long lastNanos = System.nanoTime();

    /** Aktuelle Zoomstufe, sanft dem Ziel angenähert. */
    public double divisor() {
        long now = System.nanoTime();
        // The cap at 0.25 s stops a long pause between calls from jumping straight to the target.
        double dt = Math.min(0.25, (now - lastNanos) / 1e9);
        lastNanos = now;
        // scrollLevel starts at -1 until the first press, so the slider value is used until then.
        double target = active ? (scrollLevel > 0 ? scrollLevel : level.get()) : 1.0;
        if (!smooth.get()) {
            current = target;
        } else {
            // Exponentielle Annäherung – von selbst weich, ganz ohne festes Zeitraster
            current += (target - current) * (1 - Math.exp(-dt * 14.0));
        }
        // Snaps to the target so the approach ends exactly at 1.0 or the level.
        if (Math.abs(current - target) < 0.001) current = target;
        return current;
    }

    /** Mausempfindlichkeit beim Zoomen, passend zur Zoomstufe verringert. */
    public double mouseFactor() {
        // Uses current rather than target so the sensitivity follows the smooth transition.
        return active && slowMouse.get() ? 1.0 / Math.max(1.0, current) : 1.0;
    }
}
