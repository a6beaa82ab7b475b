// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** How a synced value type is copied; this single-JVM stand-in never puts it on the wire. */
public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> immutable() { return v -> v; }
    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) { return copier::apply; }
}
