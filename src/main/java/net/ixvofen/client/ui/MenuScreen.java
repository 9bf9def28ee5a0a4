/*
 * Draws the client's main settings panel each frame and hands clicks, drags, scrolling and typing
 * back to it. renderUi draws a fading dimmer, the sidebar, the top bar and one content page, while
 * the shared Ui helper collects hit regions that onClick later dispatches through ui.click. Each
 * page returns the y just below its last row, so renderUi can measure the content height, clamp
 * the scroll and draw a scrollbar. Navigation state lives in fields and is changed by click
 * callbacks, key and char handlers, and the public select and openDetail methods. Module and
 * setting edits call mm.changed(), and mm.saveNow() runs in method_25432.
 */
package net.ixvofen.client.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ixvofen.client.IxvoFenClient;
import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.FcScreen;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Module;
import net.ixvofen.client.module.ModuleManager;
import net.ixvofen.client.module.Setting;
import net.ixvofen.client.modules.CustomCrosshair;
import net.ixvofen.client.modules.Notifications;
import net.ixvofen.client.modules.SpotifyHud;
import net.ixvofen.client.spotify.SpotifyState;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/** Hauptmenü des Clients: animierter Dimmer, zentriertes Panel mit Sidebar. */
public final class MenuScreen extends FcScreen {
    /** Welche Seite zuletzt offen war – bleibt über Schließen hinaus erhalten. */
    private static Category lastCategory = Category.VISUALS;

    /**
     * The crosshair editor receives this same Ui instance, so its widgets draw and register hits
     * alongside the rest of the panel.
     */
    private final Ui ui = new Ui();
    private final ModuleManager mm = ModuleManager.INSTANCE;
    /**
     * Taken at construction time; renderUi measures the 200 ms opening fade and slide from this
     * moment.
     */
    private final long openedAt = System.currentTimeMillis();

    /**
     * Starts from the static lastCategory, so a newly created menu opens on the page that was
     * shown last.
     */
    private Category category = lastCategory;
    private Module detail; // geöffnete Detail-Seite
    private String search = "";
    private boolean searchFocus;
    private String newProfile = "";
    private boolean profileFocus;

    /**
     * scroll is the offset actually drawn and eases toward scrollTarget. contentHeight and
     * viewHeight keep the previous frame's sizes so onScroll can clamp without rendering.
     */
    private double scroll;
    private double scrollTarget;
    private int contentHeight;
    private int viewHeight;

    /**
     * Eased values for smooth(), keyed by strings such as "cat:" plus the category, "t:" plus the
     * module id, or "s:" plus the module and setting ids.
     */
    private final Map<String, Double> anim = new HashMap<>();
    /**
     * The editor gets setting and smooth as callbacks, so crosshair rows reuse the normal setting
     * rows and the same animation map.
     */
    private final CrosshairEditor xh = new CrosshairEditor(ui, this::setting, this::smooth);

    public MenuScreen() {
        super("IxvoFen");
    }

    /** Ob gerade die Spotify-Seite ohne Detailansicht offen ist. */
    public boolean spotifyVisible() {
        // Search text is not checked here, so this stays true while search results replace the
        // Spotify page, as long as no module detail is open.
        return category == Category.SPOTIFY && detail == null;
    }

    /** Wechselt zur angegebenen Kategorie. */
    public void select(Category c) {
        // Does the same reset as a sidebar click, but leaves searchFocus unchanged.
        category = c;
        lastCategory = c;
        detail = null;
        search = "";
        scroll = 0;
        scrollTarget = 0;
    }

    /** Öffnet direkt die Einstellungen eines Moduls. */
    public void openDetail(Module m) {
        // Category and search are kept. renderUi gives detail precedence, so the module page shows
        // anyway, and the sidebar highlights detail.category.
        detail = m;
        scroll = 0;
        scrollTarget = 0;
    }

    @Override
    protected void renderUi(Draw d, int mouseX, int mouseY, float delta) {
        ui.begin(d, mouseX, mouseY);
        int W = d.width();
        int H = d.height();
        // t rises from 0 to 1 over the first 200 ms. For example, at 100 ms t = 0.5 and ease = 1 -
        // 0.5^3 = 0.875.
        double t = Math.min(1.0, (System.currentTimeMillis() - openedAt) / 200.0);
        double ease = 1 - Math.pow(1 - t, 3); // sanftes easeOutCubic-Öffnen

        // The dimmer alpha grows with ease, up to 150 once the opening animation is done.
        d.fill(0, 0, W, H, Theme.withAlpha(0xFF07040C, (int) (150 * ease)));

        // The panel is at most 540 by 330 and keeps a 12 px margin on each side. On a 1000 px wide
        // screen pw = 540 and px = 230. While opening, py starts 14 px lower and slides up.
        int pw = Math.min(W - 24, 540);
        int ph = Math.min(H - 24, 330);
        int px = (W - pw) / 2;
        int py = (H - ph) / 2 + (int) ((1 - ease) * 14);

        // A slightly larger rounded rectangle in the accent colour is drawn first, so 1 px of it
        // shows as a border around the panel.
        d.roundRect(px - 1, py - 1, pw + 2, ph + 2, 9, Theme.withAlpha(ui.accent(), (int) (90 * ease)));
        d.roundRect(px, py, pw, ph, 8, 0xF0120D1A);

        sidebar(d, px, py, ph);

        // The content column begins 122 px right of the panel edge, clear of the 110 px sidebar.
        // The 12 px right margin holds the scrollbar at cx + cw + 4.
        int cx = px + 122;
        int cw = pw - 122 - 12;
        int cy = py + 10;
        topBar(d, cx, cy, cw);

        // Inhaltsbereich wird gescrollt und geclippt
        int top = cy + 26;
        int bottom = py + ph - 10;
        viewHeight = bottom - top;
        // Each frame closes 35 % of the remaining distance. For example, going from 0 to 100 the
        // offset is 35, then 57.75, then about 72.5.
        scroll += (scrollTarget - scroll) * 0.35;

        // Hits registered before this index belong to the sidebar and top bar. Only the content
        // page's hits after it get clipped below.
        int firstHit = ui.hits.size(); // Sidebar und Suchfeld bleiben klickbar
        d.scissor(cx, top, cx + cw, bottom);
        int y = top - (int) Math.round(scroll);
        int endY;
        // Page precedence: an open detail page, then search results, then the Spotify page, then
        // the Profiles page, otherwise the selected category's grid.
        if (detail != null) {
            endY = detailPage(d, cx, y, cw);
        } else if (!search.isBlank()) {
            endY = moduleGrid(d, cx, y, cw, filtered());
        } else if (category == Category.SPOTIFY) {
            endY = spotifyPage(d, cx, y, cw);
        } else if (category == Category.PROFILES) {
            endY = profilesPage(d, cx, y, cw);
        } else {
            endY = moduleGrid(d, cx, y, cw, inCategory(category));
        }
        d.noScissor();

        // Buttons sind nur im sichtbaren Bereich klickbar
        List<Ui.Hit> content = ui.hits.subList(firstHit, ui.hits.size());
        // Changes to the subList write through to ui.hits. Each content hit is trimmed vertically
        // to the visible band, and hits left with no height are removed, so widgets scrolled out
        // of view cannot be clicked.
        content.replaceAll(h -> new Ui.Hit(h.x1(), Math.max(h.y1(), top), h.x2(), Math.min(h.y2(), bottom),
                h.click(), h.tooltip(), h.drag()));
        content.removeIf(h -> h.y1() >= h.y2());

        // endY is in scrolled coordinates, so adding the scroll back gives the full height. For
        // example, top 50, scroll 30 and endY 400 give 380.
        contentHeight = endY + (int) Math.round(scroll) - top;
        // Pulls the target back into range when the content gets shorter, for example after
        // switching to a smaller page.
        scrollTarget = Math.max(0, Math.min(scrollTarget, Math.max(0, contentHeight - viewHeight)));
        if (contentHeight > viewHeight) {
            // The thumb length is proportional to the visible share, with a minimum of 20. A 200
            // px view over 800 px of content gives 50. Its position follows scroll divided by the
            // maximum scroll.
            int bar = Math.max(20, viewHeight * viewHeight / contentHeight);
            int by = top + (int) ((viewHeight - bar) * (scroll / Math.max(1, contentHeight - viewHeight)));
            d.roundRect(cx + cw + 4, by, 3, bar, 1, Theme.withAlpha(ui.accent(), 120));
        }

        ui.end(W, H);
    }

    private void sidebar(Draw d, int px, int py, int ph) {
        d.roundRect(px + 6, py + 6, 110, ph - 12, 6, 0xFF1B1426);
        d.text("♡", px + 14, py + 14, ui.accent(), false);
        d.text("IxvoFen", px + 24, py + 14, 0xFFF6EEFF, false);
        d.text("Client", px + 24, py + 24, 0xFFA897BF, false);

        // Below a panel height of 260 the sidebar uses tighter margins and the compact bottom
        // area.
        boolean compact = ph < 260;
        int listTop = py + (compact ? 36 : 42);
        int listBottom = py + ph - (compact ? 30 : 56);
        int n = Category.values().length;
        // Row pitch is clamped to 14–23 px. A 232 px list span with 8 categories gives 29, which
        // is capped to 23. The highlight is 3 px shorter than the pitch.
        int step = Math.max(14, Math.min(23, (listBottom - listTop) / n));
        int ih = step - 3;
        int y = listTop;
        for (Category c : Category.values()) {
            // && binds tighter than ||. A row is active if it is the selected category with no
            // search and no detail open, or if it is the category of the open detail module.
            boolean active = c == category && search.isBlank() && detail == null
                    || (detail != null && detail.category == c);
            boolean hv = ui.hover(px + 10, y, px + 112, y + ih);
            // The highlight fades toward 1 when active or 0.4 when hovered. Its alpha is scaled
            // against 255 when active and 90 otherwise.
            double a = smooth("cat:" + c, active ? 1 : hv ? 0.4 : 0);
            if (a > 0.01) {
                d.roundRect(px + 10, y, 102, ih, 5, Theme.withAlpha(ui.accent(), (int) (a * (active ? 255 : 90))));
            }
            d.text(c.label, px + 18, y + (ih - 8) / 2, active ? 0xFFFFFFFF : 0xFFF6EEFF, false);
            // Same reset as select, plus it drops the search field's focus.
            ui.hit(px + 10, y, px + 112, y + ih, () -> {
                category = c;
                lastCategory = c;
                detail = null;
                search = "";
                searchFocus = false;
                scroll = 0;
                scrollTarget = 0;
            }, c.subtitle);
            y += step;
        }

        // Unten links: HUD-Editor und das aktive Profil.
        // Im kompakten Modus kommt nur der Editor-Button; das Profil steht
        // dann in seinem Tooltip.
        if (compact) {
            // In compact mode there is no room for the profile line, so the active profile name is
            // added to the button's tooltip.
            ui.button(px + 12, py + ph - 26, 98, 16, "HUD bearbeiten", false, true,
                    () -> Mc.openScreen(new HudEditorScreen(this)),
                    "HUD-Elemente verschieben und skalieren · Profil: " + mm.activeProfile);
        } else {
            ui.button(px + 12, py + ph - 50, 98, 18, "HUD bearbeiten", false, true,
                    () -> Mc.openScreen(new HudEditorScreen(this)),
                    "HUD-Elemente verschieben und skalieren");
            d.text(ui.clip("Profil: " + mm.activeProfile, 96), px + 14, py + ph - 24, 0xFFA897BF, false);
        }
    }

    private void topBar(Draw d, int x, int y, int w) {
        // The search field is at most 200 px wide and always leaves at least 90 px for the page
        // title.
        int sw = Math.min(200, w - 90);
        boolean hv = ui.hover(x, y, x + sw, y + 18);
        d.roundRect(x, y, sw, 18, 9, searchFocus ? 0xFF241B32 : hv ? 0xFF33274A : 0xFF1B1426);
        if (searchFocus) d.roundRect(x, y + 17, sw, 1, 0, ui.accent());
        // The placeholder shows only when the field is empty and unfocused. While focused, a caret
        // is appended in alternating 500 ms intervals.
        String shown = search.isEmpty() && !searchFocus ? "⌕ Module suchen …"
                : search + (searchFocus && (System.currentTimeMillis() / 500) % 2 == 0 ? "|" : "");
        d.text(ui.clip(shown, sw - 16), x + 8, y + 5,
                search.isEmpty() && !searchFocus ? 0xFFA897BF : 0xFFF6EEFF, false);
        // onClick clears both focus flags before calling ui.click, so this callback has to set the
        // focus again on every click inside the field.
        ui.hit(x, y, x + sw, y + 18, () -> searchFocus = true, null);

        // The title follows the same precedence as the page choice in renderUi.
        String title = detail != null ? detail.name : (!search.isBlank() ? "Suche" : category.label);
        d.text(ui.clip(title, w - sw - 16), x + sw + 12, y + 5, ui.accent(), false);
    }

    // ----------------------------------------------------------------- pages

    private List<Module> inCategory(Category c) {
        List<Module> out = new ArrayList<>();
        // Keeps the order of mm.modules.
        for (Module m : mm.modules) if (m.category == c) out.add(m);
        return out;
    }

    private List<Module> filtered() {
        List<Module> out = new ArrayList<>();
        // The query is trimmed on each call, so leading or trailing spaces do not affect matching.
        for (Module m : mm.modules) if (m.matches(search.trim())) out.add(m);
        return out;
    }

    /**
     * Two-column card grid. Card i goes to column i % 2 and row i / 2, with each card (w - 6) / 2
     * wide and 46 tall. Five modules make three rows, so the method returns y + 3 * 52 = y + 156.
     * An empty list shows a message and returns y + 20.
     */
    private int moduleGrid(Draw d, int x, int y, int w, List<Module> list) {
        if (list.isEmpty()) {
            d.text("Keine Module gefunden.", x + 4, y + 6, 0xFFA897BF, false);
            return y + 20;
        }
        int gap = 6;
        int cw = (w - gap) / 2;
        int ch = 46;
        for (int i = 0; i < list.size(); i++) {
            Module m = list.get(i);
            int cx = x + (i % 2) * (cw + gap);
            int cy = y + (i / 2) * (ch + gap);
            boolean hv = ui.hover(cx, cy, cx + cw, cy + ch);
            d.roundRect(cx, cy, cw, ch, 6, hv ? 0xFF33274A : 0xFF2A2039);
            // The accent stripe on the left edge marks modules that can be toggled and are
            // enabled.
            if (m.isEnabled() && m.togglable()) d.fill(cx, cy + 8, cx + 2, cy + ch - 8, ui.accent());
            d.text(ui.clip(m.name, cw - 40), cx + 8, cy + 7, 0xFFF6EEFF, false);
            List<String> lines = ui.wrap(m.description, cw - 16, 2);
            for (int l = 0; l < lines.size(); l++)
                d.text(lines.get(l), cx + 8, cy + 19 + l * 10, 0xFFA897BF, false);

            // Any card opens its detail page. The hint tooltip appears only when the module has
            // settings.
            ui.hit(cx, cy, cx + cw, cy + ch, () -> {
                detail = m;
                scroll = 0;
                scrollTarget = 0;
            }, m.settings().isEmpty() ? null : "Klicken für Einstellungen");

            if (m.togglable()) {
                ui.toggle(cx + cw - 30, cy + 6, m.isEnabled(),
                        smooth("t:" + m.id, m.isEnabled() ? 1 : 0), () -> {
                            m.toggle();
                            mm.changed();
                        }, null);
            }
        }
        return y + ((list.size() + 1) / 2) * (ch + gap);
    }

    /**
     * Lays out a back button, an on/off switch for togglable modules, and up to three lines of
     * description. Then come either the crosshair editor or the setting rows, followed by the HUD
     * position button and key hints. Returns the y below the last element.
     */
    private int detailPage(Draw d, int x, int y, int w) {
        Module m = detail;
        ui.button(x, y, 60, 16, "‹ Zurück", false, true, () -> {
            detail = null;
            scroll = 0;
            scrollTarget = 0;
        }, null);
        if (m.togglable()) {
            d.text(m.isEnabled() ? "An" : "Aus", x + w - 52, y + 4,
                    m.isEnabled() ? ui.accent() : 0xFFA897BF, false);
            ui.toggle(x + w - 26, y + 2, m.isEnabled(),
                    smooth("t:" + m.id, m.isEnabled() ? 1 : 0), () -> {
                        m.toggle();
                        mm.changed();
                    }, null);
        }
        y += 24;
        for (String line : ui.wrap(m.description, w, 3)) {
            d.text(line, x, y, 0xFFA897BF, false);
            y += 10;
        }
        y += 6;
        // The crosshair editor returns its own end y, so the HUD and key-hint parts below are
        // skipped for it.
        if (m instanceof CustomCrosshair ch) {
            return xh.render(d, ch, x, y, w);
        }
        if (m.settings().isEmpty()) {
            d.text("Dieses Modul hat keine weiteren Einstellungen.", x, y, 0xFFA897BF, false);
            y += 14;
        }
        for (Setting<?> s : m.settings()) y = setting(d, s, x, y, w);

        // HUD-Module: Position direkt im Editor ändern.
        if (m instanceof HudModule hm) {
            y += 4;
            ui.button(x, y, 110, 18, "Position ändern", false, true,
                    () -> Mc.openScreen(new HudEditorScreen(this)),
                    "Im HUD-Editor verschieben und mit dem Mausrad skalieren");
            // Shows the scale as a whole percentage: a scale of 1.25 gives "Größe 125 %".
            // Locale.ROOT keeps the number format independent of the system locale.
            d.text(String.format(Locale.ROOT, "Größe %.0f %%", hm.scale * 100),
                    x + 118, y + 5, 0xFFA897BF, false);
            y += 24;
        }

        // Tastenbelegung als Hinweis anzeigen.
        if (m.id.equals("zoom")) {
            y = note(d, x, y, w, "Taste: " + keyName(IxvoFenClient.zoomKey)
                    + " – änderbar unter Optionen → Steuerung → IxvoFen.");
        }
        if (m.id.equals("togglesprint")) {
            y = note(d, x, y, w, "Taste: " + keyName(IxvoFenClient.sprintKey)
                    + " – änderbar unter Optionen → Steuerung → IxvoFen.");
        }
        return y;
    }

    /**
     * Wraps to at most three 10 px lines in the muted colour and adds a 4 px gap after them.
     */
    private int note(Draw d, int x, int y, int w, String text) {
        for (String l : ui.wrap(text, w, 3)) {
            d.text(l, x, y, 0xFFA897BF, false);
            y += 10;
        }
        return y + 4;
    }

    private static String keyName(class_304 k) {
        // Shows "?" when the key binding is null.
        return k == null ? "?" : k.method_16007().getString();
    }

    // ---------------------------------------------------------------- widgets

    /** Beschriftung links, Steuerelement in der rechten Hälfte. */
    private int setting(Draw d, Setting<?> s, int x, int y, int w) {
        // Every row is 24 px tall and advances y by 28. Only the left label half carries the
        // description as a tooltip.
        d.roundRect(x, y, w, 24, 5, 0xFF1B1426);
        d.text(ui.clip(s.label, w / 2 - 14), x + 8, y + 8, 0xFFF6EEFF, false);
        ui.hit(x, y, x + w / 2, y + 24, null, s.description);
        int cx = x + w / 2;

        if (s instanceof Setting.Bool b) {
            // The animation key combines detail.id and s.id, so it needs detail to be set. That
            // holds while detailPage renders rows, including through the crosshair editor it
            // calls.
            ui.toggle(x + w - 30, y + 6, b.get(), smooth("s:" + detail.id + s.id, b.get() ? 1 : 0),
                    () -> {
                        b.toggle();
                        mm.changed();
                    }, s.description);
        } else if (s instanceof Setting.Slider sl) {
            // The slider reports a fraction f, which is mapped linearly onto min..max. With min 0,
            // max 10 and f 0.3 the value becomes 3.
            ui.slider(cx, y + 6, w / 2 - 54, sl.fraction(), sl.display(), f -> {
                sl.set(sl.min + f * (sl.max - sl.min));
                mm.changed();
            }, s.description);
        } else if (s instanceof Setting.Choice c) {
            // Each click moves the choice one step forward.
            ui.button(cx, y + 4, w / 2 - 8, 16, c.display() + "  ›", false, true,
                    () -> {
                        c.next();
                        mm.changed();
                    }, s.description);
        } else if (s instanceof Setting.Color col) {
            int sx = cx;
            int[] palette = {0xFFFFFFFF, 0xFFFF7AC6, 0xFFB08CFF, 0xFF52D6B8, 0xFF5EB6FF,
                0xFFFFD166, 0xFFFF5A5A, 0xFF111111};
            // Swatch spacing is clamped to 9–16 px. With w = 300, (150 - 50) / 8 = 12, so step is
            // 12 and size is 8.
            int step = Math.max(9, Math.min(16, (w / 2 - 50) / palette.length));
            int size = Math.max(7, step - 4);
            for (int c : palette) {
                ui.swatch(sx, y + 6 + (12 - size) / 2, size, c, col.get() == c, () -> {
                    col.set(c);
                    mm.changed();
                }, null);
                sx += step;
            }
            // Deckkraft: der Alpha-Wert der Farbe, in Schritten gedreht.
            int alpha = col.get() >>> 24;
            ui.button(sx + 4, y + 4, 36, 16, Math.round(alpha / 2.55) + "%", false, true,
                    () -> {
                        // Each click adds 64, capped at 255, and a full 255 wraps back to 64. This
                        // gives 64, 128, 192, 255, shown as 25 %, 50 %, 75 %, 100 %. Only the
                        // alpha byte changes; RGB is kept.
                        int na = alpha >= 255 ? 64 : Math.min(255, alpha + 64);
                        col.set((na << 24) | (col.get() & 0xFFFFFF));
                        mm.changed();
                    }, "Deckkraft ändern");
        }
        return y + 28;
    }

    // ----------------------------------------------------------------- pages

    private int spotifyPage(Draw d, int x, int y, int w) {
        d.roundRect(x, y, w, 96, 8, 0xFF1B1426);
        // Three states: the launcher is not connected, the launcher is connected but Spotify is
        // not available, or the current track is shown with controls.
        if (!SpotifyState.launcherConnected()) {
            y = note(d, x + 10, y + 12, w - 20,
                    "Die Spotify-Anzeige funktioniert, wenn Minecraft über den IxvoFen Launcher gestartet "
                            + "wurde. Der Launcher liest die laufende Musik über die offizielle Windows-Medienschnittstelle "
                            + "– ohne Anmeldung und ohne Spotify-Passwort.");
            y = Math.max(y, 0) + 30;
        } else if (!SpotifyState.available) {
            d.text("♫ Spotify läuft gerade nicht", x + 12, y + 14, 0xFFF6EEFF, false);
            // The note's end y is ignored here. The fixed advance of 102 below covers the 96 px
            // box.
            note(d, x + 12, y + 30, w - 24,
                    "Starte die Spotify-App (Desktop) auf diesem PC und spiele etwas ab – der Titel erscheint dann hier automatisch.");
            ui.button(x + 12, y + 70, 110, 18, "Spotify öffnen", true, true,
                    () -> SpotifyState.control("open"), "Spotify-App starten");
            y += 102;
        } else {
            // Cover + Titel + Zeit + Steuerung
            if (SpotifyState.cover != null) {
                d.texture(SpotifyState.cover, x + 10, y + 10, 76, 76, 96);
            } else {
                d.roundRect(x + 10, y + 10, 76, 76, 6, 0xFF2A2039);
            }
            int tx = x + 96;
            int tw = w - 106;
            // lange Titel laufen als Lauftext
            SpotifyHud.marquee(d, SpotifyState.title, tx, y + 12, tw, 0xFFF6EEFF);
            d.text(ui.clip(SpotifyState.artist, tw), tx, y + 24, ui.accent(), false);
            d.text(ui.clip(SpotifyState.album, tw), tx, y + 35, 0xFFA897BF, false);

            // The progress fill is capped at 100 % with a minimum width of 4. A duration of 0
            // draws only the empty track and shows "–:–" as the total.
            long pos = SpotifyState.position();
            long dur = SpotifyState.durationMs;
            d.roundRect(tx, y + 50, tw, 4, 2, 0xFF3A2D4F);
            if (dur > 0) {
                d.roundRect(tx, y + 50, Math.max(4, (int) (tw * Math.min(1.0, (double) pos / dur))),
                        4, 2, ui.accent());
            }
            d.text(SpotifyState.time(pos), tx, y + 57, 0xFFA897BF, false);
            String total = dur > 0 ? SpotifyState.time(dur) : "–:–";
            // The total time is right-aligned by subtracting its text width from the bar's right
            // end.
            d.text(total, tx + tw - d.textWidth(total), y + 57, 0xFFA897BF, false);

            // Each transport button is enabled by the matching capability flag in SpotifyState.
            ui.button(tx, y + 70, 26, 18, "⏮", false, SpotifyState.canPrevious,
                    () -> SpotifyState.control("previous"), "Vorheriger Titel");
            ui.button(tx + 30, y + 70, 54, 18, SpotifyState.playing ? "Pause" : "Abspielen", true,
                    SpotifyState.canPlayPause, () -> SpotifyState.control("playpause"), null);
            ui.button(tx + 88, y + 70, 26, 18, "⏭", false, SpotifyState.canNext,
                    () -> SpotifyState.control("next"), "Nächster Titel");
            ui.button(tx + 118, y + 70, Math.min(84, tw - 118), 18, "In Spotify", false, true,
                    () -> SpotifyState.control("open"), "Spotify-App öffnen");
            d.text(SpotifyState.playing ? "▶ spielt" : "❚❚ pausiert", x + 12, y + 88,
                    SpotifyState.playing ? 0xFF7CE7CF : 0xFFA897BF, false);
            y += 104;
        }
        y = note(d, x, y, w,
                "Lautstärke und Playlist-Name stellt die Windows-Medienschnittstelle nicht bereit – "
                        + "dafür bitte direkt Spotify verwenden.");
        y += 4;
        // The page ends with the SpotifyHud module card, so moduleGrid's return value is where the
        // page ends.
        return moduleGrid(d, x, y, w, List.of(mm.get(SpotifyHud.class)));
    }

    private int profilesPage(Draw d, int x, int y, int w) {
        d.text("Profile", x, y + 2, 0xFFF6EEFF, false);
        y += 14;
        for (String name : new ArrayList<>(mm.profiles.keySet())) {
            boolean active = name.equals(mm.activeProfile);
            d.roundRect(x, y, w, 22, 5, active ? Theme.withAlpha(ui.accent(), 70) : 0xFF1B1426);
            d.text((active ? "● " : "○ ") + ui.clip(name, w - 160), x + 8, y + 7,
                    active ? 0xFFFFFFFF : 0xFFF6EEFF, false);
            if (!active) {
                ui.button(x + w - 140, y + 3, 64, 16, "Laden", true, true, () -> {
                    mm.switchProfile(name);
                    Notifications.show("Profil geladen", name);
                }, "Alle Einstellungen dieses Profils übernehmen");
            } else {
                d.text("aktiv", x + w - 130, y + 7, ui.accent(), false);
            }
            // Delete is disabled while only one profile is left, and the tooltip says why.
            ui.button(x + w - 72, y + 3, 64, 16, "Löschen", false, mm.profiles.size() > 1,
                    () -> mm.deleteProfile(name),
                    mm.profiles.size() > 1 ? "Profil löschen" : "Das letzte Profil kann nicht gelöscht werden");
            y += 25;
        }
        y += 4;
        // The name field is at most 170 px wide. The two 80 px buttons sit at fw + 6 and fw + 92
        // and end at fw + 172.
        int fw = Math.min(170, w - 180);
        d.roundRect(x, y, fw, 18, 9, profileFocus ? 0xFF241B32 : 0xFF1B1426);
        String shown = newProfile.isEmpty() && !profileFocus ? "Name für neues Profil"
                : newProfile + (profileFocus && (System.currentTimeMillis() / 500) % 2 == 0 ? "|" : "");
        d.text(ui.clip(shown, fw - 14), x + 8, y + 5, newProfile.isEmpty() && !profileFocus ? 0xFFA897BF : 0xFFF6EEFF, false);
        ui.hit(x, y, x + fw, y + 18, () -> {
            profileFocus = true;
            searchFocus = false;
        }, null);
        // Create is enabled only when the typed name has non-whitespace text.
        ui.button(x + fw + 6, y, 80, 18, "Erstellen", true, !newProfile.isBlank(),
                this::createProfile, "Neues Profil als Kopie der aktuellen Einstellungen");
        ui.button(x + fw + 92, y, 80, 18, "Zurücksetzen", false, true, () -> {
            mm.resetProfile();
            Notifications.show("Profil zurückgesetzt", mm.activeProfile);
        }, "Aktuelles Profil auf seine Vorlage zurücksetzen");
        y += 30;

        // Akzentfarbe
        d.text("Akzentfarbe", x, y, 0xFFF6EEFF, false);
        y += 12;
        int sx = x;
        for (int i = 0; i < Theme.ACCENTS.length; i++) {
            int c = Theme.ACCENTS[i];
            // A swatch is marked selected when mm.accent equals its colour. ACCENT_NAMES is read
            // at the same index, so it needs at least as many entries as ACCENTS.
            ui.swatch(sx, y, 16, c, mm.accent == c, () -> {
                mm.accent = c;
                mm.changed();
            }, Theme.ACCENT_NAMES[i]);
            sx += 22;
        }
        y += 28;
        y = note(d, x, y, w, "Tasten (änderbar unter Optionen → Steuerung → IxvoFen): Menü "
                + keyName(IxvoFenClient.menuKey) + " · Zoom " + keyName(IxvoFenClient.zoomKey)
                + " · Dauer-Sprint " + keyName(IxvoFenClient.sprintKey) + ".");
        return y;
    }

    /**
     * Uses the trimmed name. On success the field and its focus are cleared; on failure the text
     * stays so it can be edited.
     */
    private void createProfile() {
        String n = newProfile.trim();
        if (mm.createProfile(n)) {
            Notifications.show("Profil erstellt", n);
            newProfile = "";
            profileFocus = false;
        } else {
            Notifications.show("Profil", "Name ungültig oder schon vorhanden");
        }
    }

    // ----------------------------------------------------------- input

    private double smooth(String key, double target) {
        // A key seen for the first time starts at its target, so new widgets do not animate in.
        // After that the value moves 30 % of the gap per frame and snaps once within 0.01. From 0
        // toward 1: 0.3, 0.51, 0.657, and so on.
        double v = anim.getOrDefault(key, target);
        v += (target - v) * 0.30;
        if (Math.abs(v - target) < 0.01) v = target;
        anim.put(key, v);
        return v;
    }

    @Override
    protected boolean onClick(double x, double y, int button) {
        // Only the primary button is handled; other buttons return false and are left unconsumed.
        if (button != 0) return false;
        searchFocus = false;
        profileFocus = false;
        // A click anywhere first removes focus from both text fields and the crosshair editor,
        // then dispatches to the registered hits.
        xh.blur();
        ui.click(x, y);
        return true;
    }

    @Override
    protected boolean onRelease(double x, double y, int button) {
        // Ending a drag reports one more change, in addition to the ones the slider callback
        // reports.
        if (ui.dragging != null) mm.changed();
        ui.release();
        return true;
    }

    @Override
    protected boolean onDrag(double x, double y, int button, double dx, double dy) {
        // Only the x position is passed on, since dragging in this menu adjusts horizontal
        // sliders.
        ui.drag(x);
        return ui.dragging != null;
    }

    @Override
    protected boolean onScroll(double x, double y, double amount) {
        // Each scroll unit moves 24 px, and a positive amount scrolls up. The limit comes from the
        // sizes measured in the last frame.
        scrollTarget = Math.max(0, Math.min(Math.max(0, contentHeight - viewHeight),
                scrollTarget - amount * 24));
        return true;
    }

    @Override
    protected boolean onKey(int key, int scancode, int modifiers) {
        // While the crosshair editor is taking text, it receives every key, ESC included.
        if (xh.typing()) return xh.key(key);
        boolean typing = searchFocus || profileFocus;
        // ESC first removes focus from a field, then closes an open detail page. Otherwise it
        // falls through and the method ends up returning false.
        if (key == GLFW.GLFW_KEY_ESCAPE && typing) { // ESC defokussiert zuerst
            profileFocus = false;
            searchFocus = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE && detail != null) {
            detail = null;
            return true;
        }
        // While a field has focus, every key is consumed, so the menu key and Ctrl+F do nothing.
        if (typing) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (searchFocus && !search.isEmpty()) search = search.substring(0, search.length() - 1);
                if (profileFocus && !newProfile.isEmpty())
                    newProfile = newProfile.substring(0, newProfile.length() - 1);
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter creates a profile from the profile field and simply leaves the search
                // field.
                if (profileFocus) createProfile();
                searchFocus = false;
            }
            return true;
        }
        // Menütaste schließt das Panel.
        if (IxvoFenClient.menuKey != null
                && Compat.matches(IxvoFenClient.menuKey, key, scancode, modifiers)) {
            method_25419();
            return true;
        }
        // Ctrl+F focuses the search field only when no field is being typed in, since typing
        // returns earlier.
        if (key == GLFW.GLFW_KEY_F && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            searchFocus = true;
            return true;
        }
        return false;
    }

    @Override
    protected boolean onChar(String chars) {
        if (xh.chr(chars)) return true;
        // The search text is limited to 30 characters. Typing leaves any detail page and scrolls
        // to the top, so results show from their first row.
        if (searchFocus && search.length() < 30) {
            search += chars;
            detail = null;
            scroll = 0;
            scrollTarget = 0;
            return true;
        }
        // The length is checked before appending, and input containing <, > or control characters
        // is rejected.
        if (profileFocus && newProfile.length() < 24 && !chars.matches(".*[<>\\p{Cntrl}].*")) {
            newProfile += chars;
            return true;
        }
        return false;
    }

    @Override
    public void method_25432() {
        // Settings are written with saveNow before the superclass's method_25432 runs.
        mm.saveNow();
        super.method_25432();
    }
}
