// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet for a listener of type T. */
public interface Packet<T extends PacketListener> {
    /** Lets the listener act on this packet; stand-in packets carry data only. */
    default void handle(T listener) {}
}
