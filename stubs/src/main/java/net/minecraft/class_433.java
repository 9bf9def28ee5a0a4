// Stand-in for Minecraft's GameMenuScreen (class_433): the pause menu, and leaving the world with a notice.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showMenu) { super(class_2561.method_43470("Spielmenü")); }

    @Override public void method_25394(class_332 c, int mouseX, int mouseY, float delta) {
        drawPlain(c, 0x90101010, "Zurück zum Spiel", "Optionen ...", "Speichern und zurück zum Titelbild");
    }

    /** Disconnects from the current world with the given notice, then the title (or multiplayer) screen. */
    public static void method_72130(class_310 client, class_2561 reason) {
        boolean local = client.method_1496();
        System.out.println("[Notice] " + reason.getString());
        client.leaveWorld();
        client.method_1507(local ? new class_442() : new class_500(new class_442()));
    }
}
