// Stand-in for Minecraft's SimpleOption (class_7172): an option's key and value.
package net.minecraft;

public class class_7172<T> {
    private final String key;
    private T field_37868;

    public class_7172(String key, T defaultValue) { this.key = key; field_37868 = defaultValue; }
    public T method_41753() { return field_37868; }
    public void method_41748(T value) { field_37868 = value; }
    @Override public String toString() { return key + "=" + field_37868; }
}
