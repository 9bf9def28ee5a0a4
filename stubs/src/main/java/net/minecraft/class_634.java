// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list and the chat commands the host knows.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final class_310 client;
    private final Map<UUID, class_640> players = new HashMap<>();

    public class_634(class_310 client) { this.client = client; }

    public class_640 method_2871(UUID uuid) { return players.get(uuid); }
    /** Host only: adds a player list entry. */
    public class_640 addPlayer(UUID uuid, int latency) { return players.computeIfAbsent(uuid, u -> new class_640(latency)); }

    /** sendChatCommand (without the slash): time set noon|midnight|day|night|N, weather clear|rain,
     *  gamemode survival|creative|adventure|spectator. */
    public void method_45730(String command) {
        // Commands run locally in this stub instead of going to a server: only time set, weather
        // and gamemode change anything, and replies go to standard output, not chat.
        String[] a = command.trim().split("\\s+");
        class_638 w = client.field_1687;
        String reply = "Unknown or incomplete command: " + command;
        if (w != null && a.length == 3 && a[0].equals("time") && a[1].equals("set")) {
            Long t = switch (a[2]) {
                case "day" -> 1000L; case "noon" -> 6000L; case "night" -> 13000L; case "midnight" -> 18000L;
                default -> a[2].matches("[0-9]+") ? Long.parseLong(a[2]) : null;
            };
            if (t != null) { w.timeOfDay = t; reply = "Set the time to " + t; }
        } else if (w != null && a.length == 2 && a[0].equals("weather") && (a[1].equals("clear") || a[1].equals("rain"))) {
            w.raining = a[1].equals("rain");
            reply = a[1].equals("rain") ? "Changing to rain" : "Changing to clear weather";
        } else if (w != null && a.length == 2 && a[0].equals("gamemode")) {
            class_1934 m = switch (a[1]) {
                case "survival" -> class_1934.field_9215; case "creative" -> class_1934.field_9220;
                case "adventure" -> class_1934.field_9216; case "spectator" -> class_1934.field_9219; default -> null;
            };
            if (m != null) { client.field_1761 = new class_636(m); reply = "Set own game mode to " + a[1]; }
        }
        System.out.println("[Chat] " + reply);
    }
}
