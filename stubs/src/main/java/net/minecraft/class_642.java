// Stand-in for Minecraft's ServerInfo (class_642) with ServerType (class_8678).
package net.minecraft;

public class class_642 {
    public String field_3761; // address

    public class_642(String name, String address, class_8678 serverType) { field_3761 = address; }
    public boolean method_52811() { return false; } // isRealm: no Realms here

    public enum class_8678 {
        field_45611 // OTHER
    }
}
