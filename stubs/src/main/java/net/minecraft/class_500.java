// Stand-in for Minecraft's MultiplayerScreen (class_500): drawn plainly; Esc returns to its parent.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 parent;
    public class_500(class_437 parent) { super(class_2561.method_43470("Mehrspieler")); this.parent = parent; }

    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public void method_25394(class_332 c, int mouseX, int mouseY, float delta) {
        drawPlain(c, 0xFF1E2B3A, "Beitreten", "Direktverbindung", "Zurück");
    }
}
