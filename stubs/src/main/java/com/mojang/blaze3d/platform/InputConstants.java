// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Key codes (GLFW values) and a pressed-key set standing in for the keyboard; see {@link #setKeyDown}. */
public class InputConstants {
    public static final int KEY_R = 82;
    public static final int KEY_V = 86;
    public static final int KEY_W = 87;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private static final Set<Integer> PRESSED = new HashSet<>();

    /**
     * Reads a static set of pressed keys and ignores the window handle, while Minecraft asks GLFW
     * for the state of that key in that window.
     */
    public static boolean isKeyDown(long window, int key) {
        return PRESSED.contains(key);
    }

    /** Presses or releases a physical key (what GLFW would report). */
    public static void setKeyDown(int key, boolean down) {
        if (down) PRESSED.add(key);
        else PRESSED.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
