// The game host: loads the mod as Fabric would, runs Minecraft's client loop (20 ticks a second) and feeds it a script of input.
package stubs.game;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.*;

/**
 * Usage: Game --mod DIR|JAR [--gameDir DIR (default run)] [SCRIPT|-], started by stubs.host.Play with the mod it loaded.
 * The script (a file, or standard input when none or "-" is given) has one command a line; '#' starts a comment.
 * Every command is echoed as "> line", its results follow indented. The host stops at "quit", when the game asks
 * (scheduleStop) or at the end of the script (with -Dixvofen.devtest only when the game asks).
 *
 *   wait N                      let N ticks pass (20 a second)
 *   key NAME|CODE [MODS]        press and release a key (MODS: ctrl, shift, alt, e.g. ctrl+shift): to the open screen,
 *                               else F1 hide HUD, F3 debug, F5 perspective, Esc pause menu, and the key bindings
 *   hold NAME / release NAME    press / release a key
 *   type TEXT                   typed characters to the open screen (spaces kept, but for the first one)
 *   move X Y                    cursor to X Y (GUI pixels, 640x360)
 *   click X Y [BUTTON]          press and release a mouse button (left|right|middle or 0|1|2; default left)
 *   drag X1 Y1 X2 Y2 [BUTTON]   press at X1 Y1, move in steps to X2 Y2, release
 *   scroll X Y AMOUNT           mouse wheel (positive = up); in a world without screen: prints the hotbar slot
 *   look DX DY                  mouse look by DX DY window pixels (0.15 degrees each); prints yaw and pitch
 *   world / leave               create and enter a singleplayer world (creative, flat) / leave it to the title screen
 *   walk on|off, sprint on|off  hold or release the forward (W) / sprint (left Ctrl) key
 *   jump                        tap the jump key (space)
 *   damage N                    hurt the player by N (the view tilts for about 10 ticks)
 *   equip SLOT ITEM D/MAX [N]   SLOT head|chest|legs|feet|hand, ITEM an id or none, D damage of MAX (0/0: none), N count
 *   particles N                 spawn N particles through the particle manager; prints how many it kept
 *   command TEXT                chat command: time set noon|midnight|day|night|TICKS, weather clear|rain
 *                               gamemode survival|creative|adventure|spectator
 *   clipboard set TEXT          set the clipboard; "clipboard" prints it
 *   join HOST[:PORT]            connect to a server (leaves the current world first)
 *   latency MS                  the player's latency in the server's player list (also for later joins)
 *   saveoptions                 write options.txt
 *   keys                        list the key bindings the mod registered
 *   print                       screen, world, gamma, fov, hand fov, hurt tilt, sprint key, particles kept, yaw, slot, speed
 *   shot FILE                   the current frame as PNG (relative names go under <gameDir>/screenshots/)
 *   quit                        stop the game
 * Key names: a-z, 0-9, f1-f12, esc, enter, backspace, tab, space, up, down, left, right, lshift, rshift, lctrl,
 * rctrl, lalt, ralt, delete, home, end, vanilla's names (right.shift, keypad.enter) or a GLFW key code.
 */
public final class Game {
    private static final long WINDOW = 1L;
    private static final String EOF = new String("<end of script>");
    private static final Map<String, String> ALIASES = Map.of("esc", "escape", "rshift", "right.shift",
            "lshift", "left.shift", "lctrl", "left.control", "rctrl", "right.control", "ctrl", "left.control",
            "lalt", "left.alt", "ralt", "right.alt", "return", "enter", "del", "delete");
    private static final LinkedBlockingQueue<String> script = new LinkedBlockingQueue<>();
    private static final List<int[]> releases = new ArrayList<>(); // {tick, key}
    private static class_310 mc;
    private static int waitTicks, ticks;

    private Game() {}

    public static void main(String[] args) throws Exception {
        String gameDir = "run", mod = null, file = "-";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = args[++i];
            else if (args[i].equals("--mod") && i + 1 < args.length) mod = args[++i];
            else if (!args[i].startsWith("--")) file = args[i];
        }
        if (file.equals("-")) {
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) script.add(line);
                } catch (Exception ignored) {
                }
                script.add(EOF);
            }, "Script reader");
            reader.setDaemon(true);
            reader.start();
        } else {
            script.addAll(Files.readAllLines(Path.of(file), StandardCharsets.UTF_8));
            script.add(EOF);
        }
        int status = 0;
        try {
            mc = new class_310(new File(gameDir));
            Loader.load(Path.of(gameDir), Path.of(mod));
            mc.method_1507(null);
            loop();
        } catch (Throwable t) {
            System.out.println("Game crashed: " + t);
            t.printStackTrace();
            status = 1;
        }
        System.out.println("> stopped");
        System.out.flush();
        System.exit(status);
    }

    /** Script commands between ticks, then tasks, tick and frame, 20 times a second in real time. */
    private static void loop() throws InterruptedException {
        boolean untilStopped = System.getProperty("ixvofen.devtest") != null;
        long next = System.nanoTime();
        while (mc.method_22108()) {
            while (waitTicks == 0 && mc.method_22108() && !script.isEmpty()) {
                String line = script.poll();
                if (line == EOF) {
                    if (!untilStopped) mc.method_1592();
                } else {
                    run(line);
                }
            }
            if (!mc.method_22108()) break;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
            else if (sleep < -1_000_000_000L) next = System.nanoTime(); // far behind: do not catch up
            next += 50_000_000L;
            ticks++;
            releases.removeIf(r -> {
                if (r[0] > ticks) return false;
                key(r[1], 0, 0);
                return true;
            });
            mc.method_1523(true);
            if (waitTicks > 0) waitTicks--;
        }
    }

    private static void run(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).strip();
        // typed text keeps its spaces, except the one after "type"
        if (a[0].equals("type")) rest = raw.stripLeading().substring(4).replaceFirst("^ ", "");
        try {
            String out = command(a, rest);
            if (out != null) System.out.println("  " + out);
        } catch (RuntimeException e) {
            System.out.println("  error: " + e);
        }
        System.out.flush();
    }

    private static String command(String[] a, String rest) {
        class_746 p = mc.field_1724;
        switch (a[0]) {
            case "wait" -> waitTicks = Integer.parseInt(a[1]);
            case "key" -> {
                int code = keyCode(a[1]), mods = mods(a, 2);
                key(code, 1, mods);
                key(code, 0, mods);
            }
            case "hold" -> key(keyCode(a[1]), 1, mods(a, 2));
            case "release" -> key(keyCode(a[1]), 0, mods(a, 2));
            case "type" -> rest.codePoints().forEach(c -> mc.field_1774.method_1457(WINDOW, c, 0));
            case "move" -> move(a[1], a[2]);
            case "click" -> {
                if (mc.field_1755 != null) move(a[1], a[2]);
                int b = button(a, 3);
                mc.field_1729.method_1601(WINDOW, b, 1, 0);
                mc.field_1729.method_1601(WINDOW, b, 0, 0);
            }
            case "drag" -> {
                double x1 = Double.parseDouble(a[1]), y1 = Double.parseDouble(a[2]);
                double x2 = Double.parseDouble(a[3]), y2 = Double.parseDouble(a[4]);
                int b = button(a, 5);
                mc.field_1729.method_1600(WINDOW, x1 * class_332.SCALE, y1 * class_332.SCALE);
                mc.field_1729.method_1601(WINDOW, b, 1, 0);
                for (int i = 1; i <= 8; i++)
                    mc.field_1729.method_1600(WINDOW, (x1 + (x2 - x1) * i / 8) * class_332.SCALE, (y1 + (y2 - y1) * i / 8) * class_332.SCALE);
                mc.field_1729.method_1601(WINDOW, b, 0, 0);
            }
            case "scroll" -> {
                if (mc.field_1755 != null) move(a[1], a[2]);
                mc.field_1729.method_1598(WINDOW, 0, Double.parseDouble(a[3]));
                if (mc.field_1755 == null && p != null) return "slot=" + p.selectedSlot;
            }
            case "look" -> {
                mc.field_1729.method_1600(WINDOW, mc.field_1729.method_1603() + Double.parseDouble(a[1]),
                        mc.field_1729.method_1604() + Double.parseDouble(a[2]));
                mc.field_1729.method_1606(0.05);
                return p == null ? "not in a world" : String.format(Locale.ROOT, "yaw=%.2f pitch=%.2f", p.yaw, p.pitch);
            }
            case "world" -> {
                String name = "Neue Welt";
                class_1940 info = new class_1940(name, class_1934.field_9220, false, class_1267.field_5801, true,
                        new class_1928(class_7701.field_40183), class_7712.field_40260);
                mc.method_41735().method_41895(name, info, new class_5285(0L, true, false),
                        l -> l.method_46762(class_7924.field_41250).method_46747(class_5317.field_25054).comp_349().method_45546(),
                        new class_442());
            }
            case "leave" -> {
                if (mc.field_1687 == null) return "not in a world";
                class_433.method_72130(mc, class_2561.method_43470("Welt verlassen"));
            }
            case "walk" -> key(87, a[1].equals("on") ? 1 : 0, 0);
            case "sprint" -> key(341, a[1].equals("on") ? 1 : 0, 0);
            case "jump" -> {
                key(32, 1, 0);
                releases.add(new int[]{ticks + 2, 32});
            }
            case "damage" -> {
                p.health -= Float.parseFloat(a[1]);
                p.field_6235 = 10;
                return "health=" + p.health;
            }
            case "equip" -> {
                class_1304 slot = switch (a[1]) {
                    case "head" -> class_1304.field_6169; case "chest" -> class_1304.field_6174;
                    case "legs" -> class_1304.field_6172; case "feet" -> class_1304.field_6166;
                    case "hand" -> class_1304.field_6173; default -> throw new IllegalArgumentException("slot " + a[1]);
                };
                if (a[2].equals("none") || a[2].equals("air")) { p.method_5673(slot, class_1799.field_8037); return slot + " empty"; }
                String[] dm = (a.length > 3 ? a[3] : "0/0").split("/");
                class_1799 s = new class_1799(new class_1792(a[2], Integer.parseInt(dm[1])), a.length > 4 ? Integer.parseInt(a[4]) : 1);
                s.method_7974(Integer.parseInt(dm[0]));
                p.method_5673(slot, s);
                return a[2] + " damage " + s.method_7919() + "/" + s.method_7936() + " x" + s.method_7947();
            }
            case "particles" -> {
                int before = mc.field_1713.kept, n = Integer.parseInt(a[1]);
                for (int i = 0; i < n; i++)
                    mc.field_1713.method_3058(new class_703(mc.field_1687, p == null ? 0 : p.x, p == null ? 64 : p.y + 1, p == null ? 0 : p.z) {});
                return "kept " + (mc.field_1713.kept - before) + " of " + n + " (total " + mc.field_1713.kept + ")";
            }
            case "command" -> {
                if (p == null) return "not in a world";
                p.field_3944.method_45730(rest.startsWith("/") ? rest.substring(1) : rest);
            }
            case "clipboard" -> {
                if (a.length > 1 && a[1].equals("set")) mc.field_1774.method_1455(rest.substring(3).strip());
                else return "clipboard=" + mc.field_1774.method_1460();
            }
            case "join" -> {
                if (!class_639.method_36224(a[1])) return "invalid address";
                if (mc.field_1687 != null) class_433.method_72130(mc, class_2561.method_43470("Verbindung getrennt"));
                class_412.method_36877(new class_500(new class_442()), mc, class_639.method_2950(a[1]),
                        new class_642(a[1], a[1], class_642.class_8678.field_45611), false, null);
            }
            case "latency" -> {
                mc.joinLatency = Integer.parseInt(a[1]);
                if (p != null && mc.method_1562().method_2871(p.method_5667()) != null && !mc.method_1496())
                    mc.method_1562().method_2871(p.method_5667()).method_2970(mc.joinLatency);
            }
            case "saveoptions" -> {
                mc.field_1690.method_1640();
                return "written " + new File(mc.field_1697, "options.txt");
            }
            case "keys" -> {
                StringBuilder sb = new StringBuilder();
                for (class_304 k : KeyBindingHelper.REGISTERED)
                    sb.append(sb.isEmpty() ? "" : "\n  ").append(class_2561.method_43471(k.method_1431()).getString())
                            .append(" = ").append(k.method_16007().getString()).append(" [")
                            .append(class_2561.method_43471(k.method_1423()).getString()).append("]");
                return sb.toString();
            }
            case "print" -> { return state(); }
            case "shot" -> {
                File f = new File(rest);
                if (f.isAbsolute()) {
                    try {
                        class_318.write(mc.method_1522(), 1, f);
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                    return "saved " + f;
                }
                class_318.method_22690(mc.field_1697, rest, mc.method_1522(), 1, t -> System.out.println("  " + t.getString()));
            }
            case "quit" -> mc.method_1592();
            default -> { return "unknown command"; }
        }
        return null;
    }

    private static String state() {
        class_746 p = mc.field_1724;
        String world = mc.field_1687 == null ? "none" : mc.method_1496() ? "singleplayer" : "multiplayer";
        return String.format(Locale.ROOT, "screen=%s world=%s gamma=%.3f fov=%.2f handFov=%.2f tilt=%.2f sprint=%s"
                        + " particles=%d yaw=%.2f pitch=%.2f slot=%d speed=%.4f airborne=%s hudHidden=%s fps=%d",
                mc.field_1755 == null ? "none" : mc.field_1755.getClass().getSimpleName(), world,
                mc.field_1690.method_42473().method_41753(), mc.field_1773.lastFov, mc.field_1773.lastHandFov,
                mc.field_1773.lastTilt, mc.field_1690.field_1867.method_1434(), mc.field_1713.kept, p == null ? 0f : p.yaw, p == null ? 0f : p.pitch,
                p == null ? 0 : p.selectedSlot, p == null ? 0 : Math.hypot(p.vx, p.vz), p != null && !p.onGround,
                mc.field_1690.field_1842, mc.method_47599());
    }

    /** A key event through the keyboard handler. */
    private static void key(int code, int action, int mods) {
        mc.field_1774.method_1466(WINDOW, code, 0, action, mods);
    }

    private static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.matches("[0-9]{2,}")) return Integer.parseInt(n);
        Integer code = class_3675.KEY_NAMES.get(ALIASES.getOrDefault(n, n));
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    private static int mods(String[] a, int from) {
        int mods = 0;
        for (int i = from; i < a.length; i++)
            for (String m : a[i].toLowerCase(Locale.ROOT).split("\\+"))
                mods |= switch (m) {
                    case "shift" -> 1; case "ctrl", "control" -> 2; case "alt" -> 4; case "super" -> 8;
                    default -> throw new IllegalArgumentException("unknown modifier " + m);
                };
        return mods;
    }

    private static int button(String[] a, int i) {
        if (a.length <= i) return 0;
        return switch (a[i]) {
            case "left" -> 0; case "right" -> 1; case "middle" -> 2; default -> Integer.parseInt(a[i]);
        };
    }

    private static void move(String x, String y) {
        mc.field_1729.method_1600(WINDOW, Double.parseDouble(x) * class_332.SCALE, Double.parseDouble(y) * class_332.SCALE);
    }
}
