// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture over a NativeImage.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private class_1011 image;

    public class_1043(Supplier<String> nameSupplier, class_1011 image) { this.name = nameSupplier; this.image = image; }
    public class_1011 method_4525() { return image; }
    /**
     * Only drops the image, while the game also closes it and frees the texture.
     */
    @Override public void close() { image = null; }
    @Override public String toString() { return name.get(); }
}
