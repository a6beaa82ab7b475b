// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A config spec: the values defined through the Builder with their dotted paths, defaults, comments
 * and ranges. Until a file is loaded every value answers its default; load(...) reads a simple TOML
 * file, clamps numbers into their range and falls back to the default for missing or mistyped keys.
 */
public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private volatile boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public boolean isLoaded() { return loaded; }

    /** All values by dotted path ("general.pvpEnabled"), in definition order. */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public void load(Path tomlFile) throws IOException {
        load(Files.readString(tomlFile));
    }

    public void load(String tomlText) {
        Map<String, Object> read = SimpleToml.parse(tomlText);
        for (ConfigValue<?> v : values.values()) v.accept(read.get(String.join(".", v.getPath())));
        loaded = true;
    }

    /** Forgets loaded values; get() answers defaults again. */
    public void unload() {
        for (ConfigValue<?> v : values.values()) v.loadedValue = null;
        loaded = false;
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addLast(name);
            if (comment != null) sectionComments.put(String.join(".", path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more levels than pushed");
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, min, max, comment));
        }

        private List<String> key(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String dotted = String.join(".", value.getPath());
            if (values.containsKey(dotted)) throw new IllegalArgumentException("Config key defined twice: " + dotted);
            values.put(dotted, value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: still inside " + path);
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        volatile T loadedValue;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() { return path; }

        public String getComment() { return comment; }

        /** The loaded value, or the default while the spec is not loaded. */
        @Override
        public T get() {
            // NeoForge's ConfigValue.get() throws IllegalStateException while its config is not
            // loaded, where this stub gives the default.
            T v = loadedValue;
            return v != null ? v : defaultValue;
        }

        public T getDefault() { return defaultValue; }

        /** Turns a raw file value into this value's type; null or mistyped gives the default. */
        T correct(Object raw) { return defaultValue; }

        void accept(Object raw) { loadedValue = raw == null ? defaultValue : correct(raw); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, comment); }

        @Override
        Boolean correct(Object raw) { return raw instanceof Boolean b ? b : getDefault(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, comment);
            if (min > max || def < min || def > max) throw new IllegalArgumentException("Bad range for " + path);
            this.min = min;
            this.max = max;
        }

        public int getMin() { return min; }

        public int getMax() { return max; }

        @Override
        Integer correct(Object raw) {
            if (!(raw instanceof Long l)) return getDefault();
            return (int) Math.max(min, Math.min(max, l));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, comment);
            if (min > max || def < min || def > max) throw new IllegalArgumentException("Bad range for " + path);
            this.min = min;
            this.max = max;
        }

        public double getMin() { return min; }

        public double getMax() { return max; }

        @Override
        Double correct(Object raw) {
            if (!(raw instanceof Number n)) return getDefault();
            double d = n.doubleValue();
            if (Double.isNaN(d)) return getDefault();
            return Math.max(min, Math.min(max, d));
        }
    }
}
