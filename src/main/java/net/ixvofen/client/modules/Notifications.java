package net.ixvofen.client.modules;

import java.util.ArrayDeque;
import java.util.Deque;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.ui.Theme;

/**
 * The toast renderer: slides notifications in on the right, holds, fades.
 * Producers call {@link #show(String, String)} — if the module is off,
 * nothing is shown. Toasts clip to a max length and a small stack size so a
 * burst of events can't flood the screen.
 */
public final class Notifications extends net.ixvofen.client.module.Module {
    public final Setting.Slider duration = add(new Setting.Slider("duration", "Anzeigedauer",
            "Wie lange eine Meldung sichtbar bleibt", 4.0, 2.0, 10.0, 0.5, " s"));
    public final Setting.Bool friends = add(new Setting.Bool("friends", "Freunde",
            "Freundschaftsanfragen und Freunde, die online kommen", true));
    public final Setting.Bool music = add(new Setting.Bool("music", "Musik",
            "Neuer Spotify-Titel", true));

    /** How long the fade-out takes, separate from the hold time. */
    private static final int FADE_MS = 400;

    private record Toast(String title, String text, long start) {}

    /**
     * Static and shared by every instance. show and render both lock on it.
     */
    private static final Deque<Toast> TOASTS = new ArrayDeque<>();

    public Notifications() {
        super("notifications", "Benachrichtigungen", "Kleine Meldungen oben rechts im Spiel.",
                Category.QOL, true);
    }

    /** Queue a toast; no-op while the module is off. */
    public static void show(String title, String text) {
        Notifications n = ModuleManager.INSTANCE.get(Notifications.class);
        if (!n.isEnabled()) return;
        synchronized (TOASTS) {
            // At most four toasts are kept, and the oldest are dropped first.
            TOASTS.addLast(new Toast(clip(title, 40), clip(text, 60), System.currentTimeMillis()));
            while (TOASTS.size() > 4) TOASTS.removeFirst();
        }
    }

    private static String clip(String s, int max) {
        if (s == null) return "";
        // Clipped text is exactly max characters long: max - 1 plus the ellipsis. Null becomes an
        // empty string.
        return s.length() > max ? s.substring(0, max - 1) + "…" : s;
    }

    /** Draws and animates the stack. */
    public void render(Draw d, int screenW) {
        long now = System.currentTimeMillis(), life = (long) (duration.get() * 1000);
        int y = 6;
        synchronized (TOASTS) {
            // A toast lives for duration + FADE_MS. With 4 s it is removed 4.4 s after show.
            TOASTS.removeIf(t -> now - t.start > life + FADE_MS);
            for (Toast t : TOASTS) {
                long age = now - t.start;
                double in = Math.min(1, age / 220.0);
                double out = age > life ? Math.max(0, 1 - (age - life) / (double) FADE_MS) : 1;
                double ease = 1 - Math.pow(1 - in, 3);               // slide-in, ease-out cubic
                int w = Math.max(d.textWidth(t.title), d.textWidth(t.text)) + 22;
                // Slides in from x = screenW - 6 over 220 ms until its right edge sits 6 px from
                // the screen edge.
                int x = (int) (screenW - 6 - w * ease);
                int alpha = (int) (out * 230);
                // Nearly faded toasts are skipped without taking their 34-px slot, so the toasts
                // below move up.
                if (alpha < 8) continue;
                d.roundRect(x, y, w, 30, 6, (alpha << 24) | 0x16101F);
                d.fill(x, y + 4, x + 3, y + 26, Theme.withAlpha(ModuleManager.INSTANCE.accent, alpha));
                // Text alpha stays at least 30 while the box fades.
                d.text(t.title, x + 10, y + 5, Theme.withAlpha(ModuleManager.INSTANCE.accent, Math.max(alpha, 30)), false);
                d.text(t.text, x + 10, y + 17, Theme.withAlpha(0xFFFFFFFF, Math.max(alpha, 30)), false);
                y += 34;
            }
        }
    }
}
