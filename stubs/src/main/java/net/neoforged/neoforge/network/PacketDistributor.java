// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.network;

import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.LocalNetwork;
import org.jetbrains.annotations.Nullable;

/** Sends payloads through the in-process connection (see LocalNetwork). */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Unlike NeoForge, which queues the payload on a connection for the other side to handle
     * later, this stub encodes, decodes and runs the receiving handler through LocalNetwork before
     * the call returns.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalNetwork.toServer(payload);
        for (CustomPacketPayload p : payloads) LocalNetwork.toServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalNetwork.toClient(player, payload);
        for (CustomPacketPayload p : payloads) LocalNetwork.toClient(player, p);
    }

    /** Every player of the level within radius of (x, y, z), except the excluded one. */
    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : List.copyOf(level.players())) {
            if (p != excluded && p.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(p, payload, payloads);
        }
    }

    /** Players that see the entity: here every player in the entity's server level, except the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalStateException("Cannot send clientbound payloads on the client");
        for (ServerPlayer p : List.copyOf(level.players())) {
            if (p != entity) sendToPlayer(p, payload, payloads);
        }
    }

    /** As sendToPlayersTrackingEntity, plus the entity itself when it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersTrackingEntity(entity, payload, payloads);
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
    }
}
