/*
 * Records press times for buttons 0 and 1 and counts the presses from the last second; every
 * access goes through class-synchronized methods.
 */
package net.ixvofen.client.hud;

import java.util.ArrayDeque;
import java.util.Deque;

/** Thread-safe click timestamps for the CPS HUD. */
public final class Clicks {
    private static final Deque<Long> LEFT  = new ArrayDeque<>();
    private static final Deque<Long> RIGHT = new ArrayDeque<>();

    private Clicks() {}

    public static synchronized void click(int button) {
        long now = System.currentTimeMillis();
        if (button == 0) LEFT.addLast(now); else if (button == 1) RIGHT.addLast(now);
        trim(now);
    }

    /**
     * Callers already hold the class lock; entries are appended in call order, so trimming from
     * the head until one is within 1000 ms leaves only the last second.
     */
    private static void trim(long now) {
        while (!LEFT.isEmpty() && now - LEFT.peekFirst() > 1000) LEFT.removeFirst();
        while (!RIGHT.isEmpty() && now - RIGHT.peekFirst() > 1000) RIGHT.removeFirst();
    }

    public static synchronized int left()  { trim(System.currentTimeMillis()); return LEFT.size(); }
    public static synchronized int right() { trim(System.currentTimeMillis()); return RIGHT.size(); }
}
