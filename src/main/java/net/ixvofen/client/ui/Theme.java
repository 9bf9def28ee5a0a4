package net.ixvofen.client.ui;

/** Farben der Oberfläche: Akzentfarben und ARGB-Helfer. */
public final class Theme {
    private Theme() {}

    /** Wählbare Akzentfarben; die erste ist der Standard. */
    public static final int[] ACCENTS = {0xFFFF6FB5, 0xFFB08CFF, 0xFF5EB6FF, 0xFF52D6B8, 0xFFFFD166, 0xFFFF5A5A};
    public static final String[] ACCENT_NAMES = {"Rosa", "Lila", "Blau", "Mint", "Gold", "Rot"};

    /** Ersetzt den Alpha-Wert (0–255) einer ARGB-Farbe. */
    public static int withAlpha(int argb, int alpha) {
        return ((alpha & 0xFF) << 24) | (argb & 0xFFFFFF);
    }

    /** Mischt zwei ARGB-Farben kanalweise: t = 0 gibt a, t = 1 gibt b. */
    public static int mix(int a, int b, double t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= ((int) Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }
}
