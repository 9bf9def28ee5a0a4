// Stand-in for Minecraft's GameOptions (class_315): key bindings, gamma, FOV, perspective, hideGui; options.txt.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
    private static final class_3675.class_307 KEY = class_3675.class_307.field_1668, MOUSE = class_3675.class_307.field_1672;
    public final class_304 field_1894 = new class_304("key.forward", KEY, 87, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", KEY, 83, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", KEY, 65, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", KEY, 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", KEY, 32, "key.categories.movement");
    public final class_304 field_1867 = new class_304("key.sprint", KEY, 341, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", MOUSE, 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", MOUSE, 1, "key.categories.gameplay");
    private final class_7172<Double> field_1840 = new class_7172<>("options.gamma", 0.5);
    public final class_7172<Integer> field_1826 = new class_7172<>("options.fov", 70);
    private class_5498 field_26677 = class_5498.field_26664;
    public boolean field_1842;
    private final File field_1897;

    /**
     * The client argument is ignored in this stub.
     */
    public class_315(class_310 client, File optionsDir) {
        field_1897 = new File(optionsDir, "options.txt");
        method_1636();
    }

    public class_7172<Double> method_42473() { return field_1840; }
    public class_5498 method_31044() { return field_26677; }
    public void method_31043(class_5498 perspective) { field_26677 = perspective; }

    /** load: reads gamma and fov back from options.txt. */
    public void method_1636() {
        try {
            if (!field_1897.exists()) return;
            // Only gamma and fov are read back here, so the key bindings written by method_1640 do
            // not reload; the game restores every option it saves.
            for (String line : Files.readAllLines(field_1897.toPath(), StandardCharsets.UTF_8)) {
                String[] kv = line.split(":", 2);
                if (kv[0].equals("gamma")) field_1840.method_41748(Double.parseDouble(kv[1]));
                if (kv[0].equals("fov")) field_1826.method_41748((int) Math.round(Double.parseDouble(kv[1]) * 40 + 70));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Failed to load options: " + e);
        }
    }

    /** write: options.txt in vanilla's "name:value" form (fov stored as (fov - 70) / 40). */
    public void method_1640() {
        // Only fov, gamma and key bindings are saved in this stub; the game writes all of its
        // options.
        List<String> lines = new ArrayList<>();
        lines.add("version:4440");
        lines.add("fov:" + (field_1826.method_41753() - 70) / 40.0);
        lines.add("gamma:" + field_1840.method_41753());
        for (class_304 k : class_304.all()) lines.add("key_" + k.method_1431() + ":" + k.boundKey().method_1441());
        try {
            Files.write(field_1897.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
