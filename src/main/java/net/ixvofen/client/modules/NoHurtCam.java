package net.ixvofen.client.modules;

import net.ixvofen.client.module.Category;

/** Keeps the camera from shaking when taking damage. */
public final class NoHurtCam extends net.ixvofen.client.module.Module {
    /**
     * Declares only the module's identity. This class holds no settings or behavior of its own.
     */
    public NoHurtCam() {
        super("nohurtcam", "Kein Schadenswackeln", "Die Kamera wackelt nicht mehr, wenn du Schaden bekommst – besser fürs Zielen.",
                Category.VISUALS, false);
    }
}
