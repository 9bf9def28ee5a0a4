/*
 * Holds one typed module option with a default and a current value, where set routes input through
 * sanitize, which subclasses override to clamp, snap or restrict values. toJson and fromJson
 * convert the value to and from a JSON element that callers store under the stable id. The nested
 * Bool, Slider, Color and Choice kinds each add their own JSON type check and display helpers. Not
 * every write goes through sanitize: the constructor, reset, Bool.toggle and the Bool and Color
 * fromJson assign value directly.
 */
package net.ixvofen.client.module;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/**
 * Eine konfigurierbare Einstellung eines Moduls.
 */
public abstract class Setting<T> {
    /** Stabiler Persistenzschlüssel. Niemals umbenennen – sonst gehen Configs verloren. */
    public final String id;
    public final String label;
    public final String description;

    /**
     * Serves as the starting value, the target of reset and the fallback sanitize returns. It is
     * stored as given, so a Slider default outside min and max is not clamped.
     */
    protected final T def;
    protected T value;

    protected Setting(String id, String label, String description, T def) {
        this.id = id;
        this.label = label;
        this.description = description;
        this.def = def;
        this.value = def;
    }

    public T get() {
        return value;
    }

    /**
     * Only this path applies sanitize; for example, Slider.fromJson and Choice.fromJson call set
     * so loaded values get checked.
     */
    public void set(T v) {
        this.value = sanitize(v);
    }

    public void reset() {
        this.value = def;
    }

    /**
     * Base rule: null becomes the default and any other value is kept; subclasses replace this
     * with range or membership checks.
     */
    protected T sanitize(T v) {
        return v == null ? def : v;
    }

    public abstract JsonElement toJson();

    /**
     * In every subclass shown here, an element of the wrong JSON type leaves the current value
     * unchanged rather than resetting it.
     */
    public abstract void fromJson(JsonElement element);

    public static final class Bool extends Setting<Boolean> {
        public Bool(String id, String label, String description, boolean def) {
            super(id, label, description, def);
        }

        public void toggle() {
            value = !value;
        }

        @Override
        public JsonElement toJson() {
            return new JsonPrimitive(value);
        }

        @Override
        public void fromJson(JsonElement e) {
            // Only a real JSON boolean is accepted, so the string "true" or the number 1 leaves
            // the value as it was.
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
                value = e.getAsBoolean();
            }
        }
    }

    public static final class Slider extends Setting<Double> {
        public final double min;
        public final double max;
        public final double step;
        public final String unit;

        public Slider(String id, String label, String description,
                      double def, double min, double max, double step, String unit) {
            super(id, label, description, def);
            this.min = min;
            this.max = max;
            this.step = step;
            this.unit = unit;
        }

        @Override
        protected Double sanitize(Double v) {
            // NaN would survive Math.max and Math.min, so it falls back to the default here;
            // infinities are simply clamped to min or max.
            if (v == null || Double.isNaN(v)) {
                return def;
            }
            double c = Math.max(min, Math.min(max, v));
            // Snaps to the nearest multiple of step after clamping, e.g. min 0, max 10, step 0.5
            // and input 3.26 give round(6.52) = 7, times 0.5 = 3.5.
            if (step > 0) {
                c = Math.round(c / step) * step;
            }
            return c;
        }

        /** Position auf der Zeichenleiste zwischen min/max. */
        public double fraction() {
            // Yields 0 at min and 1 at max, e.g. min 0, max 20 and value 5 give 0.25.
            return (value - min) / (max - min);
        }

        public String display() {
            // Steps of 1 or more show a whole number, finer steps show one decimal with a point
            // regardless of locale; unit is appended without a space, e.g. 50 and "%" give "50%".
            String n = (step >= 1) ? String.valueOf(Math.round(value))
                                   : String.format(Locale.ROOT, "%.1f", value);
            return unit.isEmpty() ? n : n + unit;
        }

        @Override
        public JsonElement toJson() {
            return new JsonPrimitive(value);
        }

        @Override
        public void fromJson(JsonElement e) {
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                set(e.getAsDouble());
            }
        }
    }

    public static final class Color extends Setting<Integer> {
        public Color(String id, String label, String description, int def) {
            super(id, label, description, def);
        }

        @Override
        public JsonElement toJson() {
            // %08X prints the int as eight unsigned hex digits, so -1 becomes "#FFFFFFFF" and
            // fromJson reads it back to the same bits.
            return new JsonPrimitive(String.format("#%08X", value));
        }

        @Override
        public void fromJson(JsonElement e) {
            if (e != null && e.isJsonPrimitive()) {
                String s = e.getAsString();
                if (s.matches("#[0-9A-Fa-f]{8}")) {
                    // Parsed as long because eight hex digits can exceed the int range; the cast
                    // keeps the low 32 bits, restoring negative values. Strings not matching the
                    // pattern are ignored.
                    value = (int) Long.parseLong(s.substring(1), 16);
                }
            }
        }
    }

    public static final class Choice extends Setting<String> {
        public final String[] options;
        public final String[] labels;

        public Choice(String id, String label, String description, String def,
                      String[] options, String[] labels) {
            super(id, label, description, def);
            this.options = options;
            this.labels = labels;
        }

        @Override
        protected String sanitize(String v) {
            // The match is exact and case-sensitive; null or any value not in options yields the
            // default.
            for (String o : options) {
                if (o.equals(v)) {
                    return v;
                }
            }
            return def;
        }

        public void next() {
            int i = 0;
            while (i < options.length && !options[i].equals(value)) {
                i++;
            }
            // Advances to the next option and wraps, e.g. with three options and the value at
            // index 2, (2 + 1) % 3 selects index 0.
            value = options[(i + 1) % options.length];
        }

        public String display() {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(value)) {
                    // labels is read by the same index as options, so both arrays must line up;
                    // without a match the raw value is shown.
                    return labels[i];
                }
            }
            return value;
        }

        @Override
        public JsonElement toJson() {
            return new JsonPrimitive(value);
        }

        @Override
        public void fromJson(JsonElement e) {
            // Any primitive is read as text, so a number becomes its string form and is kept only
            // if it equals an option.
            if (e != null && e.isJsonPrimitive()) {
                set(e.getAsString());
            }
        }
    }
}
