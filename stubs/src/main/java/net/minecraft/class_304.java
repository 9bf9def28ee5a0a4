// Stand-in for Minecraft's KeyBinding (class_304): press count, held state, bound key; static dispatch by key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    /** KEYS_BY_ID: every binding created, by translation key. */
    private static final Map<String, class_304> field_1657 = new LinkedHashMap<>();

    private final String field_1660, field_1659;
    private final class_3675.class_306 field_1655;
    private boolean field_1653;
    private int field_1661;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        field_1660 = translationKey;
        field_1655 = type.method_1447(code);
        field_1659 = category;
        field_1657.put(translationKey, this);
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }
    public boolean method_1434() { return field_1653; }
    public void method_23481(boolean pressed) { field_1653 = pressed; }
    public boolean method_1417(int keyCode, int scanCode) {
        return field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == keyCode;
    }
    public class_2561 method_16007() { return field_1655.method_27445(); }
    public String method_1431() { return field_1660; }
    public String method_1423() { return field_1659; }
    /** Host only: the bound key (Fabric reads it through KeyBindingHelper.getBoundKeyOf). */
    public class_3675.class_306 boundKey() { return field_1655; }

    /** onKeyPressed: counts a press for every binding on this key. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 k : field_1657.values()) if (k.field_1655.equals(key)) k.field_1661++;
    }
    /** setKeyPressed: the held state of every binding on this key. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 k : field_1657.values()) if (k.field_1655.equals(key)) k.method_23481(pressed);
    }
    /** unpressAll: releases every binding and drops pending presses (vanilla does this when a screen opens). */
    public static void method_1437() {
        for (class_304 k : field_1657.values()) { k.field_1661 = 0; k.method_23481(false); }
    }
    public static Iterable<class_304> all() { return field_1657.values(); }
}
