/*
 * Six module categories, each with a display label and a German subtitle; declaration order fixes
 * the ordinal and values() order.
 */
package net.ixvofen.client.module;

public enum Category {
    VISUALS     ("Visuals",      "Sicht, Crosshair & Effekte"),
    PERFORMANCE ("Performance",  "Flüssiger spielen"),
    QOL         ("Komfort",      "Zoom, Sprint & Benachrichtigungen"),
    HUD         ("HUD",          "Anzeigen auf dem Bildschirm"),
    SPOTIFY     ("Spotify",      "Musik direkt im Spiel"),
    PROFILES    ("Profile",      "Einstellungen speichern & laden");

    public final String label;
    public final String subtitle;

    Category(String label, String subtitle) {
        this.label = label;
        this.subtitle = subtitle;
    }
}
