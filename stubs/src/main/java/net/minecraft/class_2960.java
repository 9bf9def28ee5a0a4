// Stand-in for Minecraft's Identifier (class_2960): a namespace:path pair with value equality.
package net.minecraft;

public final class class_2960 {
    private final String namespace, path;
    private class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }
    /**
     * No validation here, unlike the game, which throws for illegal namespace or path characters.
     */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
    @Override public boolean equals(Object o) {
        return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
