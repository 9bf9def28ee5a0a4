// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the player's game mode.
package net.minecraft;

public class class_636 {
    private final class_1934 gameMode;
    public class_636(class_1934 gameMode) { this.gameMode = gameMode; }
    public class_1934 method_2920() { return gameMode; }
}
