// Stand-in for Minecraft's ItemStack (class_1799): item, count and damage.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0); // EMPTY
    private final class_1792 item;
    private final int count;
    private int damage;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }
    public class_1792 method_7909() { return item; }
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public int method_7947() { return count; }
    /**
     * Reads only the item's fixed default, whereas the game reads stack components, so unbreakable
     * stacks still count.
     */
    public boolean method_7963() { return item.maxDamage > 0; }
    public int method_7936() { return item.maxDamage; }
    public int method_7919() { return damage; }
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, item.maxDamage)); }
    @Override public String toString() { return count + " " + item; }
}
