package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Compat;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/**
 * Fullbright via the client gamma option. The original gamma is remembered
 * when enabled and restored (clamped to 0..1) when disabled; every tick
 * reapplies the chosen strength. {@link #realGamma()} exposes the remembered
 * gamma while the module is active.
 */
public final class Fullbright extends net.ixvofen.client.module.Module {
    public final Setting.Slider strength = add(new Setting.Slider("strength", "Helligkeit",
            "1 = normal hell, 15 = alles taghell", 15, 1, 15, 0.5, "×"));

    /**
     * NaN means no gamma is remembered.
     */
    private double original = Double.NaN;

    public Fullbright() {
        super("fullbright", "Fullbright", "Sieh alles auch in Höhlen und nachts – ohne Fackeln.",
                Category.VISUALS, false);
    }

    @Override
    protected void onEnable() {
        original = Compat.gamma();
        apply();
    }

    @Override
    protected void onDisable() {
        // The restored value is clamped to 0..1, so a remembered gamma outside that range comes
        // back clamped.
        if (!Double.isNaN(original)) Compat.setGamma(Math.max(0, Math.min(1, original)));
        original = Double.NaN;
    }

    @Override
    public void tick() {
        // Captures the gamma on the first tick if none was remembered when the module was enabled.
        if (Double.isNaN(original)) original = Compat.gamma();
        apply();
    }

    /** Sets the gamma to the chosen strength unless it already matches. */
    private void apply() {
        double g = Compat.gamma();
        // Skips the write when the gamma already equals the strength or reads as NaN.
        if (!Double.isNaN(g) && g != strength.get()) Compat.setGamma(strength.get());
    }

    /** The gamma from before enabling, clamped to 0..1, or null while inactive. */
    public Double realGamma() {
        if (!isEnabled() || Double.isNaN(original)) return null;
        return Math.max(0, Math.min(1, original));
    }
}
