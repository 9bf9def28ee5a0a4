/*
 * Draws a 150×40 Spotify card from the static SpotifyState fields on every render call. The card
 * shows an optional cover, title and artist (both scrolling through marquee when too wide), a play
 * or pause indicator and an optional progress bar. While Spotify is unavailable and the editor is
 * closed, it draws only a 16-pixel hint strip, and only if the hint setting is on. In the editor
 * without Spotify, a sample title and artist, a playing state and 40 % progress are shown instead.
 */
package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.spotify.SpotifyState;
import net.ixvofen.client.ui.Theme;

/**
 * Kleines Spotify-Widget mit Cover, Titel, Interpret und Fortschritt.
 * Hintergrund und Textfarbe kommen aus den HUD-Einstellungen.
 */
public final class SpotifyHud extends HudModule {

    public final Setting.Bool progress = add(new Setting.Bool("progress", "Fortschrittsbalken",
            "Fortschritt des Titels anzeigen", true));
    public final Setting.Bool coverArt = add(new Setting.Bool("cover", "Albumcover", "Cover anzeigen", true));
    public final Setting.Bool hint = add(new Setting.Bool("hint", "Hinweis ohne Spotify",
            "Dezenten Hinweis zeigen, wenn Spotify nicht läuft", false));

    private static final int W = 150;
    private static final int H = 40;

    public SpotifyHud() {
        super("spotify", "Spotify-Widget", "Zeigt den aktuellen Spotify-Titel als kleines HUD-Element.",
                false, 1.0, 0.9, Category.SPOTIFY);
    }

    @Override public boolean hidden() {
        // Without Spotify, the element stays visible only when the hint setting is on, so the hint
        // strip can be drawn.
        return !SpotifyState.available && !hint.get();
    }

    @Override public int width() { return W; }

    /**
     * Matches the 16-pixel hint strip drawn while Spotify is unavailable.
     */
    @Override public int height() { return SpotifyState.available ? H : 16; }

    @Override
    public void render(Draw d, boolean editing) {
        if (!SpotifyState.available && !editing) {
            // Ohne Spotify nur ein kurzer Hinweis, sofern eingeschaltet
            if (!hint.get()) return;
            d.roundRect(0, 0, W, 16, 4, bgColor());
            String msg = SpotifyState.launcherConnected()
                    ? "♫ Spotify läuft nicht" : "♫ Spotify: nur mit Launcher";
            // If the message is wider than 140 pixels (W minus 10), the short label is drawn
            // instead so that it fits the strip.
            d.text(d.textWidth(msg) > W - 10 ? "♫ Spotify" : msg, 5, 4, 0xFFA897BF, false);
            return;
        }
        String title = editing && !SpotifyState.available ? "Kuschel-Song" : SpotifyState.title;
        String artist = editing && !SpotifyState.available ? "IxvoFen" : SpotifyState.artist;
        // && binds tighter than ||, so the editor preview without Spotify always counts as
        // playing.
        boolean playing = editing && !SpotifyState.available || SpotifyState.playing;

        d.roundRect(0, 0, W, H, 6, bgColor());
        int x = 5;

        if (coverArt.get()) {
            if (SpotifyState.cover != null) {
                d.texture(SpotifyState.cover, 5, 5, 30, 30, 96);
            } else {
                d.roundRect(5, 5, 30, 30, 4, 0xFF2A2039);
            }
            // With a cover, the text starts to the right of the image: 5 margin + 30 cover + 5 gap
            // = 40.
            x = 40;
        }
        // Leaves a 6-pixel right margin, so with a cover textW = 150 − 40 − 6 = 104. The artist
        // line gets 12 less, keeping it clear of the indicator at x = 137.
        int textW = W - x - 6;
        marquee(d, title, x, 7, textW, textColor.get());
        marquee(d, artist, x, 18, textW - 12, Theme.withAlpha(textColor.get(), 170));

        int accent = ModuleManager.INSTANCE.accent;
        // Wiedergabe-Indikator
        if (playing) {
            d.fill(137, 18, 139, 26, accent);
            d.fill(141, 18, 143, 26, accent);
        } else {
            // Paused: four 2-pixel columns, each one pixel shorter at the top and bottom, forming
            // a triangle.
            for (int i = 0; i < 4; i++) d.fill(137 + i * 2, 18 + i, 139 + i * 2, 26 - i, 0xFFA897BF);
        }

        if (progress.get()) {
            long dur = SpotifyState.durationMs;
            long pos = SpotifyState.position();
            // Fraction played, e.g. 90 s of 180 s gives 0.5. A zero duration gives an empty bar,
            // and position() caps at the duration, so f stays at most 1.
            double f = editing && !SpotifyState.available ? 0.4 : (dur > 0 ? (double) pos / dur : 0);
            d.fill(x, 31, W - 6, 33, Theme.withAlpha(0xFFFFFFFF, 50));
            // The filled part is scaled to the bar width: with x = 40 and f = 0.5, (144 − 40) ×
            // 0.5 = 52 pixels.
            d.fill(x, 31, x + (int) ((W - 6 - x) * f), 33, accent);
        }
    }

    /** Scrollt zu langen Text langsam hin und her, damit er ganz lesbar wird. */
    public static void marquee(Draw d, String s, int x, int y, int w, int color) {
        int tw = d.textWidth(s);
        if (tw <= w) { d.text(s, x, y, color, false); return; }
        // Scroll distance is the overflow plus 12 pixels of slack, e.g. text 130 wide in a
        // 104-wide box gives 38.
        int travel = tw - w + 12;
        // One step per 40 ms of wall-clock time, so no per-text state is kept between calls.
        long t = System.currentTimeMillis() / 40;
        int cycle = travel + 80; // in Schritten
        int off = (int) (t % (cycle * 2L));
        // Forward half: wait 40 steps at 0, scroll to travel, then hold; the backward half mirrors
        // it. For example, with travel 38, cycle is 118; off 60 gives pos 20, and off 118 gives
        // 236 − 118 − 40 = 78, clamped to 38.
        int pos = off < cycle ? Math.max(0, Math.min(travel, off - 40))
                : Math.max(0, Math.min(travel, cycle * 2 - off - 40));
        // Clips to the text box so the shifted text does not spill outside width w.
        d.scissor(x, y - 1, x + w, y + 10);
        d.text(s, x - pos, y, color, false);
        // Clears the clip; otherwise later drawing would stay confined to this box.
        d.noScissor();
    }
}
