package net.ixvofen.client.mixin;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Writes the raw value of an option instance directly. */
@Mixin(class_7172.class)
public interface OptionInstanceAccessor<T> {
    /**
     * Sets field_37868 directly, without running any of the class's own methods.
     */
    @Accessor("field_37868")
    void femboy$setValue(T value);
}
