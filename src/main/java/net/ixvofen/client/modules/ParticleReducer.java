package net.ixvofen.client.modules;

import java.util.concurrent.ThreadLocalRandom;

import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/**
 * Drops a configurable share of newly created particles to save performance
 * and keep the view clear.
 */
public final class ParticleReducer extends net.ixvofen.client.module.Module {
    public final Setting.Slider amount = add(new Setting.Slider("amount", "Reduzierung",
            "Anteil der Partikel, die nicht angezeigt werden", 70, 0, 100, 5, " %"));

    public ParticleReducer() {
        super("particles", "Partikel reduzieren", "Zeigt weniger Partikel an – spart Leistung und schafft klare Sicht.",
                Category.PERFORMANCE, false);
    }

    /** True if this particle should be dropped this time. */
    public boolean drop() {
        // nextDouble(100) lies in [0, 100), so 0 % never drops and 100 % always drops. Each call
        // decides independently.
        return isEnabled() && ThreadLocalRandom.current().nextDouble(100) < amount.get();
    }
}
