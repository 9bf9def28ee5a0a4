// Stand-in for Minecraft's TitleScreen (class_442): drawn plainly, nothing to click.
package net.minecraft;

public class class_442 extends class_437 {
    /**
     * The title here is a literal, whereas Minecraft's title screen uses a translatable narrator
     * title.
     */
    public class_442() { super(class_2561.method_43470("MINECRAFT")); }

    @Override public boolean method_25422() { return false; }
    @Override public void method_25394(class_332 c, int mouseX, int mouseY, float delta) {
        drawPlain(c, 0xFF1E2B3A, "Einzelspieler", "Mehrspieler", "Optionen ...", "Spiel beenden");
        c.method_51433(field_22793, "Minecraft 1.21.8 (IxvoFen game host)", 2, field_22790 - 10, 0xFFFFFFFF, true);
    }
}
