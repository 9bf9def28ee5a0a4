// Stand-in for Minecraft's InputUtil (class_3675): Key (class_306), key Type (class_307) and the GLFW key names.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class class_3675 {
    private class_3675() {}

    /** GLFW key codes by the name vanilla uses in "key.keyboard.NAME". */
    public static final Map<String, Integer> KEY_NAMES = new LinkedHashMap<>();
    static {
        for (char c = 'a'; c <= 'z'; c++) KEY_NAMES.put(String.valueOf(c), (int) Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) KEY_NAMES.put(String.valueOf(c), (int) c);
        for (int i = 1; i <= 12; i++) KEY_NAMES.put("f" + i, 289 + i);
        // Keys not listed, such as the keypad digits or caps lock, come out of method_1447 as
        // key.keyboard.<code> here; the game gives them names.
        Object[] named = {"space", 32, "apostrophe", 39, "comma", 44, "minus", 45, "period", 46, "slash", 47,
                "semicolon", 59, "equal", 61, "escape", 256, "enter", 257, "tab", 258, "backspace", 259, "insert", 260,
                "delete", 261, "right", 262, "left", 263, "down", 264, "up", 265, "page.up", 266, "page.down", 267,
                "home", 268, "end", 269, "keypad.enter", 335, "left.shift", 340, "left.control", 341, "left.alt", 342,
                "right.shift", 344, "right.control", 345, "right.alt", 346};
        for (int i = 0; i < named.length; i += 2) KEY_NAMES.put((String) named[i], (Integer) named[i + 1]);
    }
    private static final String[] MOUSE_NAMES = {"left", "right", "middle"};

    public static final class class_306 {
        private final String field_1663;
        private final class_307 field_1666;
        private final int field_1665;

        public class_306(String translationKey, class_307 type, int code) {
            field_1663 = translationKey; field_1666 = type; field_1665 = code;
        }
        public String method_1441() { return field_1663; }
        public class_307 method_1442() { return field_1666; }
        public int method_1444() { return field_1665; }

        /** Printable keys show their letter (as GLFW names them); others their translated name. */
        public class_2561 method_27445() {
            String suffix = field_1663.substring(field_1663.indexOf('.', 4) + 1);
            // Punctuation keys such as comma have longer suffixes and so get their word here,
            // where the game shows the character.
            if (field_1666 == class_307.field_1668 && suffix.length() == 1)
                return class_2561.method_43470(suffix.toUpperCase(Locale.ROOT));
            String t = class_2561.method_43471(field_1663).getString();
            if (!t.equals(field_1663)) return class_2561.method_43470(t);
            // No vanilla language file here: "key.keyboard.right.shift" reads "Right Shift".
            StringBuilder sb = new StringBuilder(field_1666 == class_307.field_1672 ? "Mouse " : "");
            for (String w : suffix.split("\\.")) sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(' ');
            return class_2561.method_43470(sb.toString().trim());
        }
        @Override public boolean equals(Object o) {
            return o instanceof class_306 k && k.field_1666 == field_1666 && k.field_1665 == field_1665;
        }
        @Override public int hashCode() { return field_1666.hashCode() * 31 + field_1665; }
        @Override public String toString() { return field_1663; }
    }

    public enum class_307 {
        field_1668, // KEYSYM
        field_1672; // MOUSE

        public class_306 method_1447(int code) {
            // A negative mouse code throws here by indexing MOUSE_NAMES; the game names code -1
            // key.mouse.0.
            if (this == field_1672)
                return new class_306("key.mouse." + (code < 3 ? MOUSE_NAMES[code] : String.valueOf(code + 1)), this, code);
            for (Map.Entry<String, Integer> e : KEY_NAMES.entrySet())
                if (e.getValue() == code) return new class_306("key.keyboard." + e.getKey(), this, code);
            return new class_306(code < 0 ? "key.keyboard.unknown" : "key.keyboard." + code, this, code);
        }
    }
}
