/*
 * Holds the latest Spotify status in volatile static fields that update() fills from launcher JSON
 * messages and HUD code reads. position() extrapolates playback from the time of the last message.
 * A Base64 cover is decoded once per coverId and turned into a texture on the game client's task
 * queue, releasing the previous texture. A track change raises a notification, except for the
 * first track seen. control() sends media commands back through LauncherBridge.
 */
package net.ixvofen.client.spotify;

import com.google.gson.JsonObject;

import java.util.Base64;

import net.ixvofen.client.bridge.LauncherBridge;
import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.modules.Notifications;
import net.minecraft.class_310;

/**
 * Aktueller Spotify-Zustand, wie er per JSON-Meldung eingespielt wird.
 * Gesteuert wird Spotify über den Launcher.
 */
public final class SpotifyState {

    private SpotifyState() {}

    /** Spotify erreichbar? */
    public static volatile boolean available;
    public static volatile boolean playing;
    public static volatile String title = "";
    public static volatile String artist = "";
    public static volatile String album = "";
    public static volatile long positionMs;
    public static volatile long durationMs;
    /** Zeitstempel der letzten Meldung – daraus wird der Fortschritt interpoliert. */
    public static volatile long at;
    public static volatile boolean canPlayPause;
    public static volatile boolean canNext;
    public static volatile boolean canPrevious;
    /** Albumcover als Textur, im Minecraft-Renderthread erzeugt. */
    public static volatile Object cover;
    /**
     * Id of the last cover queued for loading; a message repeating it skips decoding.
     */
    private static String coverId = "";
    /**
     * "title|artist" of the last track seen; empty until the first available message.
     */
    private static String lastTrack = "";

    /** Ist der Launcher verbunden? */
    public static boolean launcherConnected() {
        return LauncherBridge.connected();
    }

    /** Position passend zum verstrichenen Zeitraum. */
    public static long position() {
        // While playing, the time since the last message is added: positionMs 60000 received 2500
        // ms ago gives 62500.
        long p = positionMs + (playing ? System.currentTimeMillis() - at : 0);
        // Capped at the duration when one is known, so the value does not run past the end of the
        // track.
        return durationMs > 0 ? Math.min(p, durationMs) : p;
    }

    /** Neue Meldung einspielen. */
    public static void update(JsonObject m) {
        boolean avail = m.has("available") && m.get("available").getAsBoolean();
        // An unavailable message clears only available and playing; the other fields keep their
        // last values.
        if (!avail) {
            available = false;
            playing = false;
            return;
        }
        playing = bool(m, "playing");
        title = str(m, "title");
        artist = str(m, "artist");
        album = str(m, "album");
        positionMs = num(m, "positionMs");
        durationMs = num(m, "durationMs");
        // Reference time for position(); positionMs counts as current at this moment.
        at = System.currentTimeMillis();
        canPlayPause = bool(m, "canPlayPause");
        canNext = bool(m, "canNext");
        canPrevious = bool(m, "canPrevious");
        available = true;

        // Titelwechsel melden – nur, wenn es ein echter ist und man es nicht abgeschaltet hat
        String track = title + "|" + artist;
        if (!track.equals(lastTrack)) {
            // The first track after startup only sets lastTrack, without a notification.
            boolean first = lastTrack.isEmpty();
            lastTrack = track;
            if (!first && !title.isEmpty() && ModuleManager.INSTANCE.get(Notifications.class).music.get()) {
                Notifications.show("♫ " + title, artist);
            }
        }

        String id = str(m, "coverId");
        if (m.has("cover") && !id.equals(coverId)) {
            try {
                byte[] png = Base64.getDecoder().decode(m.get("cover").getAsString());
                // The id is recorded before the texture exists, so the same cover is not queued
                // again even if creating the texture fails.
                coverId = id;
                // Textur im Renderthread erzeugen
                class_310.method_1551().execute(() -> {
                    try {
                        Object old = cover;
                        cover = Compat.texture(png);
                        // The old texture is released only after the new one has replaced it; if
                        // creation throws, the old cover stays.
                        if (old != null) Compat.releaseTexture(old);
                    } catch (Exception e) {
                        ModuleManager.LOG.warn("Spotify-Cover konnte nicht geladen werden: {}", e.toString());
                    }
                });
            } catch (IllegalArgumentException ignored) {
                // ungültiges Base64 – Cover wird übersprungen
            }
        }
    }

    // ---- Steuerung -----------------------------------------------------------------

    /** Steuerbefehl an den Launcher senden. */
    public static void control(String action) {
        // Anführungszeichen und Backslashes maskieren, damit die JSON-Nachricht gültig bleibt
        String safe = String.valueOf(action).replace("\\", "\\\\").replace("\"", "\\\"");
        // Produces e.g. {"t":"media","action":"next"}; String.valueOf turns a null action into
        // "null".
        LauncherBridge.send("{\"t\":\"media\",\"action\":\"" + safe + "\"}");
    }

    // ---- Anzeige-Helfer ---------------------------------------------------------

    public static String time(long ms) {
        // Negative input clamps to 0; 125000 ms gives "2:05".
        long s = Math.max(0, ms / 1000);
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }

    // ---- JSON ---------------------------------------------------------------------

    private static String str(JsonObject o, String k) {
        // Missing or JSON-null keys give "", and values that getAsString rejects fall back to ""
        // through the catch.
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
        catch (RuntimeException e) { return ""; }
    }

    private static boolean bool(JsonObject o, String k) {
        // A missing key or a value that getAsBoolean rejects gives false.
        try { return o.has(k) && o.get(k).getAsBoolean(); }
        catch (RuntimeException e) { return false; }
    }

    private static long num(JsonObject o, String k) {
        // Negative numbers clamp to 0; missing or non-numeric values give 0.
        try { return o.has(k) ? Math.max(0, o.get(k).getAsLong()) : 0; }
        catch (RuntimeException e) { return 0; }
    }
}
