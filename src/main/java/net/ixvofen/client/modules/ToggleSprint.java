package net.ixvofen.client.modules;

import net.ixvofen.client.compat.Mc;
import net.ixvofen.client.module.Category;
import net.ixvofen.client.module.Setting;

/** Toggle-Sprint: Taste schaltet Sprinten dauerhaft ein/aus. */
public final class ToggleSprint extends net.ixvofen.client.module.Module {

    public final Setting.Bool showStatus = add(new Setting.Bool("showStatus", "Status anzeigen",
            "Kurze Meldung beim Umschalten", true));

    private boolean sprinting;

    public ToggleSprint() {
        super("togglesprint", "Dauer-Sprint", "Taste V schaltet Sprinten dauerhaft ein oder aus.",
                Category.QOL, false);
    }

    /** Umschalten. Nur solange das Modul eingeschaltet ist. */
    public void toggleSprint() {
        if (!isEnabled()) return;
        // The state is kept across calls but is only honoured while the module is enabled.
        sprinting = !sprinting;
        if (showStatus.get()) Notifications.show("Dauer-Sprint", sprinting ? "An" : "Aus");
        // tick() stops pressing the key once sprinting is off, so the key is released here or it
        // would stay held.
        if (!sprinting) Mc.setSprintKey(false);
    }

    /** Ob Dauer-Sprint gerade aktiv ist. */
    public boolean sprinting() {
        return isEnabled() && sprinting;
    }

    @Override
    public void tick() {
        // Sprinttaste halten, solange man im Spiel vorwärts läuft.
        if (sprinting && Mc.inGame() && Mc.forwardDown()) Mc.setSprintKey(true);
    }

    @Override
    protected void onDisable() {
        // Releases only a key this module was holding. The reset makes re-enabling start in the
        // off state.
        if (sprinting) Mc.setSprintKey(false);
        sprinting = false;
    }
}
