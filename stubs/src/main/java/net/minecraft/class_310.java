// Stand-in for Minecraft's MinecraftClient (class_310): client state, screens, joining and leaving worlds, the tick and the frame.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    private static class_310 field_1700;
    private static int field_1738; // currentFps
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774;
    public final class_312 field_1729;
    public final class_757 field_1773;
    public final class_329 field_1705;
    public final class_702 field_1713 = new class_702();
    private final class_1060 field_1764 = new class_1060();
    private final class_276 field_1689 = new class_276();
    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    private boolean field_1759; // integratedServerRunning
    private volatile boolean field_1698 = true; // running
    private class_642 serverEntry;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private final class_9779 tickCounter = () -> 1f;
    private int frames;
    private long fpsSince = System.currentTimeMillis();
    /** Host only: the latency of the player list entry on joined servers (script: latency MS). */
    public int joinLatency = 42;

    public class_310(File runDirectory) {
        field_1700 = this;
        field_1697 = runDirectory;
        runDirectory.mkdirs();
        field_1690 = new class_315(this, runDirectory);
        field_1774 = new class_309(this);
        field_1729 = new class_312(this);
        field_1773 = new class_757(this);
        field_1705 = new class_329(this);
    }

    public static class_310 method_1551() { return field_1700; }

    /** On the client thread a task runs at once; from other threads it waits for the next frame. */
    @Override public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run(); else tasks.add(task);
    }

    /** setScreen: removed() on the old screen; null out of a world means the title screen. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, 1280 / class_332.SCALE, 720 / class_332.SCALE);
        }
    }

    public class_1060 method_1531() { return field_1764; }
    public class_276 method_1522() { return field_1689; }
    public boolean method_1496() { return field_1759; }
    public class_642 method_1558() { return serverEntry; }
    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }
    public int method_47599() { return field_1738; }
    public class_7196 method_41735() { return new class_7196(this); }
    public void method_1592() { field_1698 = false; }
    public boolean method_22108() { return field_1698; }

    /** Host only: enters a world, singleplayer (integrated server) or a server's, with the player in its list. */
    public void enterWorld(class_1934 mode, boolean integrated, class_642 server) {
        leaveWorld();
        class_634 handler = new class_634(this);
        field_1687 = new class_638();
        field_1724 = new class_746(handler);
        handler.addPlayer(field_1724.method_5667(), integrated ? 0 : joinLatency);
        field_1761 = new class_636(mode);
        field_1759 = integrated;
        serverEntry = server;
        method_1507(null);
    }

    /** Host only: drops the world, player and connection (the screen is the caller's business). */
    public void leaveWorld() {
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        field_1759 = false;
        serverEntry = null;
    }

    /** tick: the player and the world clock, then Fabric's END_CLIENT_TICK. */
    public void method_1574() {
        if (field_1724 != null) field_1724.tick(field_1690);
        if (field_1687 != null) field_1687.timeOfDay++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** render: queued tasks, a tick, then one frame: mouse look, world view, in-game HUD, the open screen. */
    public void method_1523(boolean tick) {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (tick) method_1574();
        field_1729.method_1606(0.05);
        Graphics2D g = field_1689.image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, field_1689.image.getWidth(), field_1689.image.getHeight());
        g.dispose();
        boolean inWorld = field_1687 != null && field_1724 != null;
        if (inWorld) field_1773.method_3188(tickCounter);
        class_332 context = new class_332(this, field_1689.image);
        if (inWorld) field_1705.method_1753(context, tickCounter);
        if (field_1755 != null)
            field_1755.method_25394(context, (int) (field_1729.method_1603() / class_332.SCALE),
                    (int) (field_1729.method_1604() / class_332.SCALE), tickCounter.method_60638());
        context.close();
        frames++;
        long elapsed = System.currentTimeMillis() - fpsSince;
        if (elapsed >= 1000) {
            field_1738 = Math.round(frames * 1000f / elapsed);
            frames = 0;
            fpsSince = System.currentTimeMillis();
        }
    }
}
