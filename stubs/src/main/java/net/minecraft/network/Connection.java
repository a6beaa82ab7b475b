// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

/** A network connection; here it only records what was sent through it. */
public class Connection {
    public final List<Packet<?>> sent = new ArrayList<>();

    /**
     * Only records the packet, while Minecraft's Connection transmits it.
     */
    public void send(Packet<?> packet) { sent.add(packet); }
}
