// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

import java.util.Objects;

/** The key bound to a key mapping, e.g. "key.jump". */
public final class KeybindContents implements ComponentContents {
    private final String name;

    public KeybindContents(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * Asks the current resolver on each call; Minecraft keeps the first supplier it gets.
     */
    public String resolve() { return KeybindResolver.keyResolver.apply(name).get().getString(); }

    @Override public boolean equals(Object o) { return o instanceof KeybindContents k && k.name.equals(name); }
    @Override public int hashCode() { return Objects.hash(name); }
    @Override public String toString() { return "keybind{" + name + "}"; }
}
