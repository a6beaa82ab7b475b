// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** What a payload handler is given: the player on the receiving side's connection, and a work queue. */
public interface IPayloadContext {
    /** Server side: the sending ServerPlayer. Client side: the client's own player. */
    Player player();

    /** Runs the task on the "main thread": in this single-threaded stand-in, at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
