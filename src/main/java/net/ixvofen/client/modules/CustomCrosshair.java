package net.ixvofen.client.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/**
 * Custom crosshair: style (cross/classic/t/x/dot/circle), color (or automatic
 * contrast), contrast outline, center dot, optional background, and a dynamic
 * spread that opens with movement. Rendered from a pixel mask that is merged
 * into rectangles before drawing.
 */
public final class CustomCrosshair extends net.ixvofen.client.module.Module {
    public final Setting.Choice style    = add(new Setting.Choice("style", "Form",
            "Aussehen des Fadenkreuzes", "cross",
            new String[]{"cross", "classic", "tcross", "xcross", "dot", "circle"},
            new String[]{"Kreuz", "Klassisch", "T-Kreuz", "X-Kreuz", "Punkt", "Kreis"}));
    public final Setting.Slider   size   = add(new Setting.Slider("size", "Länge",
            "Länge der Linien (beim Kreis: Radius)", 5, 1, 20, 1, " px"));
    public final Setting.Slider   gap    = add(new Setting.Slider("gap", "Abstand",
            "Lücke in der Mitte", 2, 0, 12, 1, " px"));
    public final Setting.Slider   thickness = add(new Setting.Slider("thickness", "Dicke",
            "Linienstärke", 1, 1, 6, 1, " px"));
    public final Setting.Color    color  = add(new Setting.Color("color", "Farbe",
            "Farbe der Linien", 0xFFFF7AC6));
    public final Setting.Bool     inverted = add(new Setting.Bool("inverted", "Invertiert",
            "Zeigt immer die Gegenfarbe des Hintergrunds – wie das Minecraft-Fadenkreuz. "
            + "Farbe und Umrandung werden dann nicht genutzt.", false));
    public final Setting.Bool     outline = add(new Setting.Bool("outline", "Umrandung",
            "Rand für bessere Sichtbarkeit", true));
    public final Setting.Bool     autoContrast = add(new Setting.Bool("autoContrast", "Automatischer Kontrast",
            "Rand automatisch hell oder dunkel – passend zur gewählten Farbe", true));
    public final Setting.Color    outlineColor = add(new Setting.Color("outlineColor", "Randfarbe",
            "Farbe des Rands (wenn der automatische Kontrast aus ist)", 0xC0000000));
    public final Setting.Bool     centerDot = add(new Setting.Bool("centerDot", "Mittelpunkt",
            "Zusätzlicher Punkt in der Mitte", false));
    public final Setting.Slider   dotSize = add(new Setting.Slider("dotSize", "Punktgröße",
            "Kantenlänge des Mittelpunkts", 1, 1, 8, 1, " px"));
    public final Setting.Color    dotColor = add(new Setting.Color("dotColor", "Punktfarbe",
            "Farbe des Mittelpunkts", 0xFFFFFFFF));
    public final Setting.Bool     background = add(new Setting.Bool("background", "Hintergrund",
            "Halbtransparente Fläche hinter dem Fadenkreuz", false));
    public final Setting.Color    backgroundColor = add(new Setting.Color("backgroundColor", "Hintergrundfarbe",
            "Farbe der Fläche hinter dem Fadenkreuz", 0x66000000));
    public final Setting.Bool     dynamic  = add(new Setting.Bool("dynamic", "Dynamisch",
            "Das Fadenkreuz öffnet sich beim Laufen, Sprinten und Springen", false));
    public final Setting.Slider   spread   = add(new Setting.Slider("spread", "Öffnung",
            "Wie weit sich das dynamische Fadenkreuz maximal öffnet", 4, 1, 12, 1, " px"));

    public CustomCrosshair() {
        super("crosshair", "Crosshair",
                "Eigenes Fadenkreuz: Form, Farbe, Kontrast, Mittelpunkt, dynamisch – mit Vorschau und Presets.",
                Category.VISUALS, false);
    }

    /** Render centered on (cx, cy); the dynamic spread reads real movement. */
    public void draw(Draw d, int cx, int cy) {
        // With dynamic off the spread is 0 and the smoothing state is not advanced. When dynamic
        // is turned back on, the first step is capped at 0.1 s.
        draw(d, cx, cy, dynamic.get() ? movementOpen() : 0);
    }

    /** True when the main color is actually used (not in inverted mode). */
    public boolean usesColor() { return !inverted.get(); }

    /** True when the outline is actually used. */
    public boolean usesOutline() { return !inverted.get() && outline.get(); }

    /** Mask value for the center dot. */
    private static final byte DOT = 2;

    /** Pixel classes: line color, dot, or outline edge (contrast or picked color). */
    private static final byte LINE = 1, EDGE = 3;

    /** Contrast rule by relative luminance: light colors get a dark outline, dark ones a light outline. */
    public static int contrast(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        double l = (0.2126 * r + 0.7152 * g + 0.0722 * b) / 255;
        // Uses the raw channel bytes and ignores alpha. Example: the default 0xFFFF7AC6 gives
        // (0.2126·255 + 0.7152·122 + 0.0722·198) / 255 ≈ 0.61, which is above 0.45, so it gets the
        // dark outline 0xC0000000.
        return l > 0.45 ? 0xC0000000 : 0xC0FFFFFF;
    }

    /** The outline color the current settings imply. */
    public int edgeColor() {
        return autoContrast.get() ? contrast(color.get()) : outlineColor.get();
    }

    /** Scratch pixel mask, grown as needed and cleared on every draw. */
    private byte[] mask = new byte[0];

    /** Smoothed dynamic-open amount, persisted by module so every caller shares it. */
    private double open;
    /**
     * 0 means no frame yet, so the first movementOpen call uses dt = 0 and leaves open unchanged.
     */
    private long lastFrame;

    /** Render with an explicit 0..1 openness (the editor previews dynamic this way). */
    public void draw(Draw d, int cx, int cy, double openFraction) {
        int s = size.get().intValue(), t = thickness.get().intValue(), g0 = gap.get().intValue();
        // Dynamic spread only widens the gap, by the clamped fraction times spread, rounded.
        // Example: fraction 0.5, spread 4 and gap 2 give g = 4.
        int g = g0 + (dynamic.get() ? (int) Math.round(Math.max(0, Math.min(1, openFraction)) * spread.get()) : 0);
        String st = style.get();
        int ds = centerDot.get() ? dotSize.get().intValue() : 0;

        // Halo radius: the farthest any foreground pixel can reach from the center.
        int extent = switch (st) {
            case "dot"    -> t + 2;
            case "xcross" -> s + g + t;
            case "classic"-> s + t;
            case "circle" -> s + g + t;
            default       -> s + g + t;          // crosses
        };
        // The +2 leaves room for the one-pixel edge ring outside the foreground. Mask coordinates
        // are offset by R, so the center sits at (R, R). Example: size 5, gap 2 and thickness 1
        // give extent 8, R 10 and n 21.
        int R = Math.max(extent, ds) + 2;
        int n = 2 * R + 1;
        // The buffer only grows, so only the first n*n bytes are cleared and used. rects() reads
        // this same buffer, so one draw must finish before the next begins.
        if (mask.length < n * n) mask = new byte[n * n];
        Arrays.fill(mask, 0, n * n, (byte) 0);

        // Foreground, painted back-to-front so the dot always wins.
        int h = t / 2;
        switch (st) {
            case "xcross" -> {
                // Each step moves one pixel along both axes. Thickness widens the diagonal
                // horizontally by offsets -h to t-h-1.
                for (int step = g + 1; step <= g + s; step++)
                    for (int k = 0; k < t; k++) {
                        int off = k - h;
                        set(R, n, step + off, step, LINE);
                        set(R, n, -step + off, step, LINE);
                        set(R, n, step + off, -step, LINE);
                        set(R, n, -step + off, -step, LINE);
                    }
            }
            case "circle" -> {
                // Marks every pixel whose distance from the center is within t/2 of the radius
                // size + gap.
                double rr = s + g, half = t / 2.0;
                for (int y = -R; y <= R; y++)
                    for (int x = -R; x <= R; x++)
                        if (Math.abs(Math.sqrt(x * x + y * y) - rr) <= half) set(R, n, x, y, LINE);
            }
            case "dot" -> {
                int r = Math.max(1, t);
                // With r = 1 the limit is 1.8, which gives a 5-pixel plus. With r = 2 it is 5.6,
                // which keeps (1, 2) but not (2, 2). Size and gap do not apply to this style.
                double lim = r * r + r * 0.8;          // a few pixels fuller than the area math
                for (int y = -r; y <= r; y++)
                    for (int x = -r; x <= r; x++)
                        if (x * x + y * y <= lim) set(R, n, x, y, LINE);
            }
            case "classic" -> {
                // Classic arms run through the center from -s to s inclusive and ignore the gap,
                // which is why its extent leaves out g.
                rect(R, n, -h, -s, -h + t, s + 1, LINE);
                rect(R, n, -s, -h, s + 1, -h + t, LINE);
            }
            // Rect ends are exclusive. Each arm covers g+1 to g+s from the center, leaving 2g+1
            // pixels open across the middle. For even thickness the extra pixel falls on the
            // negative side.
            default -> {                       // cross + t-cross
                // The t-cross only drops the upward arm.
                boolean top = !st.equals("tcross");
                if (top) rect(R, n, -h, -g - s, -h + t, -g, LINE);
                rect(R, n, -h, g + 1, -h + t, g + 1 + s, LINE);
                rect(R, n, -g - s, -h, -g, -h + t, LINE);
                rect(R, n, g + 1, -h, g + 1 + s, -h + t, LINE);
            }
        }
        if (ds > 0) {
            int dh = ds / 2;
            // For even dot sizes the extra row and column fall on the negative side.
            rect(R, n, -dh, -dh, -dh + ds, -dh + ds, DOT);
        }

        boolean inv = inverted.get();
        // Inverted mode has neither a color nor an outline, so finding the
        // outline for it would be wasted work.
        boolean edge = !inv && outline.get();
        // Marking in place is fine because new EDGE pixels are neither LINE nor DOT. The ring
        // therefore stays one pixel wide, with all eight neighbours checked.
        if (edge) {
            // Every empty pixel touching a line or dot pixel becomes an edge pixel.
            for (int y = 0; y < n; y++)
                for (int x = 0; x < n; x++) {
                    if (mask[y * n + x] != 0) continue;
                    find:
                    for (int dy = -1; dy <= 1; dy++)
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx, yy = y + dy;
                            if (xx < 0 || yy < 0 || xx >= n || yy >= n) continue;
                            byte v = mask[yy * n + xx];
                            if (v == LINE || v == DOT) { mask[y * n + x] = EDGE; break find; }
                        }
                }
        }

        // The optional backdrop: a pill fitted to the crosshair's extent.
        if (background.get()) {
            // maxX stays -1 only for an empty mask, and then no backdrop is drawn. The box
            // includes edge pixels.
            int minX = n, minY = n, maxX = -1, maxY = -1;
            for (int y = 0; y < n; y++)
                for (int x = 0; x < n; x++)
                    if (mask[y * n + x] != 0) {
                        minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                    }
            if (maxX >= 0) {
                int pad = 3;
                int bx = cx - R + minX - pad, by = cy - R + minY - pad;
                int bw = (maxX - minX + 1) + pad * 2, bh = (maxY - minY + 1) + pad * 2;
                // Drawn before the crosshair rectangles so it sits behind them. The corner radius
                // is at most 6 and at most half the shorter side.
                d.roundRect(bx, by, bw, bh, Math.min(6, Math.min(bw, bh) / 2), backgroundColor.get());
            }
        }

        int lineC = color.get(), dotC = dotColor.get(), edgeC = edgeColor();
        for (int[] r : rects(n)) {
            // Subtracting R maps mask coordinates back to the screen, so the mask center lands on
            // (cx, cy).
            int x1 = cx - R + r[0], y1 = cy - R + r[1], x2 = cx - R + r[2], y2 = cy - R + r[3];
            switch (r[4]) {
                case DOT -> { if (inv) d.invert(x1, y1, x2, y2); else d.fill(x1, y1, x2, y2, dotC); }
                // EDGE pixels exist only when inverted mode is off.
                case EDGE -> d.fill(x1, y1, x2, y2, edgeC);
                default -> { if (inv) d.invert(x1, y1, x2, y2); else d.fill(x1, y1, x2, y2, lineC); }
            }
        }
    }

    private void set(int R, int n, int x, int y, byte v) {
        int xx = x + R, yy = y + R;
        // Pixels outside the mask are dropped without error.
        if (xx < 0 || yy < 0 || xx >= n || yy >= n) return;
        if (v == DOT || mask[yy * n + xx] == 0) mask[yy * n + xx] = v;   // dot wins, lines never overwrite it
    }

    private void rect(int R, int n, int x1, int y1, int x2, int y2, byte v) {
        // x2 and y2 are exclusive.
        for (int y = y1; y < y2; y++)
            for (int x = x1; x < x2; x++) set(R, n, x, y, v);
    }

    /**
     * Row-run rectangles, merged vertically for a handful of draw calls per
     * crosshair instead of one per pixel.
     */
    private List<int[]> rects(int n) {
        List<int[]> done = new ArrayList<>();
        List<int[]> open = new ArrayList<>();
        // Runs to n inclusive so that the final empty pass closes every rectangle still open after
        // the last row.
        for (int y = 0; y <= n; y++) {
            List<int[]> next = new ArrayList<>();
            if (y < n) for (int x = 0; x < n; ) {
                byte v = mask[y * n + x];
                if (v == 0) { x++; continue; }
                int x1 = x;
                while (x < n && mask[y * n + x] == v) x++;
                int[] match = null;
                // A run extends an open rectangle only when its start, end and pixel class all
                // match exactly; otherwise it starts a new one.
                for (int[] o : open) if (o[0] == x1 && o[2] == x && o[4] == v) { match = o; break; }
                if (match != null) { open.remove(match); next.add(match); }
                else next.add(new int[]{x1, y, x, y, v});
            }
            // Rectangles not continued in this row end here, and y becomes their exclusive bottom.
            for (int[] o : open) { o[3] = y; done.add(o); }
            open = next;
        }
        return done;
    }

    /** Movement-driven openness, smoothed here so every caller shares it. */
    private double movementOpen() {
        long now = System.nanoTime();
        // Capping dt at 0.1 s keeps a stall from snapping the openness straight to its target.
        double dt = lastFrame == 0 ? 0 : Math.min(0.1, (now - lastFrame) / 1e9);
        lastFrame = now;
        double target = 0;
        if (Mc.inGame()) {
            // A horizontal speed of 0.28 or more counts as fully open. Being airborne adds 0.6,
            // still capped at 1.
            target = Math.min(1, Mc.horizontalSpeed() / 0.28);
            if (Mc.airborne()) target = Math.min(1, target + 0.6);
        }
        // Opens faster than it closes. At 60 FPS (dt ≈ 0.0167) each frame covers about 30 % of the
        // remaining distance when opening and about 13 % when closing. min(1, …) prevents
        // overshoot.
        double rate = target > open ? 18 : 8;
        open += (target - open) * Math.min(1, rate * dt);
        return open;
    }
}
