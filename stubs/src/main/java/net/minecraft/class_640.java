// Stand-in for Minecraft's PlayerListEntry (class_640): a player's latency.
package net.minecraft;

public class class_640 {
    private int field_3739;
    public class_640(int latency) { field_3739 = latency; }
    public int method_2959() { return field_3739; }
    public void method_2970(int latency) { field_3739 = latency; }
}
