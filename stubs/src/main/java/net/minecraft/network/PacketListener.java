// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network;

/** The side that handles packets. */
public interface PacketListener {
}
