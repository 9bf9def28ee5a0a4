// Stand-in for Minecraft's LevelInfo (class_1940): the settings of a new world.
package net.minecraft;

public final class class_1940 {
    private final String name;
    private final class_1934 gameMode;

    public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
                      class_1928 gameRules, class_7712 dataConfiguration) {
        this.name = name; this.gameMode = gameMode;
    }
    public String method_27339() { return name; }
    public class_1934 method_8574() { return gameMode; }
}
