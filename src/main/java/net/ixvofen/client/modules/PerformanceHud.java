/*
 * Each render stores the time since the previous render in a 300-slot ring buffer, skipping gaps
 * of a second or more. At most every 500 ms a sorted copy of the samples yields the average frame
 * time and the 1 % low, kept in fields until the next pass. Memory comes from the JVM Runtime;
 * editing shows fixed sample values.
 */
package net.ixvofen.client.modules;

import java.util.Arrays;
import java.util.Locale;

import net.ixvofen.client.compat.Draw;
import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.hud.HudModule;
import net.ixvofen.client.module.Category;

/**
 * Performance overlay: FPS, frame time, a 1 % low computed from a ring buffer
 * of frame times, and memory.
 */
public final class PerformanceHud extends HudModule {
    /**
     * Frame durations in nanoseconds; idx is the next slot to overwrite and count the number of
     * filled slots, capped at 300.
     */
    private final long[] frames = new long[300];
    private int count, idx;
    private long last = System.nanoTime();
    private int low;
    private double avgMs;
    private long nextCalc;

    public PerformanceHud() {
        super("performance", "Performance-Info", "FPS, Bildzeit, Ruckler (niedrigste 1 % der FPS) und Arbeitsspeicher.",
                false, 1.0, 0.0, Category.PERFORMANCE);
    }

    @Override public int width() { return 118; }
    @Override public int height() { return 46; }

    @Override
    public void render(Draw d, boolean editing) {
        long now = System.nanoTime(), dt = now - last;
        last = now;
        if (dt < 1_000_000_000L) {                     // ignore pauses longer than a second
            frames[idx] = dt;
            idx = (idx + 1) % frames.length;
            count = Math.min(count + 1, frames.length);
        }
        if (now > nextCalc && count > 0) {
            nextCalc = now + 500_000_000L;
            // Copying count entries takes exactly the filled slots, since slots fill from index 0
            // before wrapping.
            long[] copy = Arrays.copyOf(frames, count);
            Arrays.sort(copy);
            long sum = 0;
            for (long f : copy) sum += f;
            avgMs = sum / (double) count / 1_000_000.0;
            // 1 % low = the FPS you feel as worst 1 %: the 99th-percentile frame time.
            long p99 = copy[Math.max(0, (int) Math.floor(count * 0.99) - 1)];
            // With 300 samples the index is floor(297) - 1 = 296; a 20 ms frame there gives 1e9 /
            // 20,000,000 = 50 FPS.
            low = p99 > 0 ? (int) Math.round(1_000_000_000.0 / p99) : 0;
        }
        Runtime rt = Runtime.getRuntime();
        // Shifting by 20 converts bytes to MiB.
        long used = (rt.totalMemory() - rt.freeMemory()) >> 20, max = rt.maxMemory() >> 20;

        if (background.get() > 0) d.roundRect(0, 0, width(), height(), 4, bgColor());
        int c = textColor.get();
        d.text((editing ? 144 : Mc.fps()) + " FPS", 5, 4, c, true);
        d.text(String.format(Locale.ROOT, "%.1f ms / Bild", editing ? 6.9 : avgMs), 5, 14, c, true);
        d.text("1 % Low: " + (editing ? 98 : low) + " FPS", 5, 24, c, true);
        d.text("RAM: " + (editing ? 1830 : used) + " / " + max + " MB", 5, 34, c, true);
    }
}
