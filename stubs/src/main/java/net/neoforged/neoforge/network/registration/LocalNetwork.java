// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in helper (not a NeoForge class): the in-process "connection" of a single-player game.
 * Keeps the registered payloads, really encodes and decodes each sent payload through its
 * STREAM_CODEC, records it (sent()) and runs the receiving side's handler.
 */
public final class LocalNetwork {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version) {
    }

    /** One delivered payload (as decoded on the receiving side); receiver is the target player. */
    public record Sent(boolean toServer, Player receiver, CustomPacketPayload payload, boolean handled) {
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new ConcurrentHashMap<>();
    private static final List<Sent> SENT = new CopyOnWriteArrayList<>();

    /**
     * Finds the server-side player of the client's player (for client-to-server payloads): the player
     * itself when it is a ServerPlayer, else the server player a LocalPlayer stands for. A host may replace it.
     */
    public static volatile Function<Player, ServerPlayer> serverPlayerLookup = p -> p instanceof ServerPlayer sp ? sp
            : p instanceof LocalPlayer lp && lp.getServerPlayer() instanceof ServerPlayer sp ? sp : null;

    private LocalNetwork() {
    }

    /**
     * The version stored in a registration is never compared, unlike NeoForge, which checks
     * payload versions against the other side when a connection is made.
     */
    static void register(Registration<?> registration) {
        REGISTRATIONS.put(registration.type().id(), registration);
    }

    public static Map<ResourceLocation, Registration<?>> registrations() { return Collections.unmodifiableMap(REGISTRATIONS); }

    public static List<Sent> sent() { return Collections.unmodifiableList(SENT); }

    public static void clearSent() { SENT.clear(); }

    private static Registration<?> registration(CustomPacketPayload payload, boolean toServer) {
        Registration<?> r = REGISTRATIONS.get(payload.type().id());
        if (r == null) throw new IllegalStateException("Attempted to send unregistered payload " + payload.type().id());
        if (toServer ? !r.toServer() : !r.toClient())
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toServer ? "to the server" : "to a client"));
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(Registration<T> r, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            r.codec().encode(buf, (T) payload);
            T decoded = r.codec().decode(buf);
            if (buf.readableBytes() != 0)
                throw new IllegalStateException("Payload " + r.type().id() + " left " + buf.readableBytes() + " bytes unread");
            return decoded;
        } finally {
            buf.release();
        }
    }

    private static <T extends CustomPacketPayload> void handle(Registration<T> r, CustomPacketPayload decoded, Player player) {
        r.handler().handle(castPayload(decoded), context(player));
    }

    @SuppressWarnings("unchecked")
    private static <T> T castPayload(Object o) { return (T) o; }

    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() { return player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    /** Client to server: decoded with the server's registries, handled with the sender's ServerPlayer. */
    public static void toServer(CustomPacketPayload payload) {
        Registration<?> r = registration(payload, true);
        Player client = clientPlayer();
        ServerPlayer sender = client == null ? null : serverPlayerLookup.apply(client);
        if (sender == null) throw new IllegalStateException("No server player to receive " + payload.type().id());
        CustomPacketPayload decoded = roundTrip(r, payload, sender.level().registryAccess());
        SENT.add(new Sent(true, sender, decoded, true));
        handle(r, decoded, sender);
    }

    /** Server to one client: recorded; handled when that player is the local client's player. */
    public static void toClient(ServerPlayer target, CustomPacketPayload payload) {
        Registration<?> r = registration(payload, false);
        CustomPacketPayload decoded = roundTrip(r, payload, target.level().registryAccess());
        Player local = clientPlayer();
        // Only the local client's own player handles a clientbound payload; one sent to any other
        // ServerPlayer is just recorded in SENT, whereas with real connections each targeted
        // client would handle it.
        boolean handled = local != null && local.getUUID().equals(target.getUUID());
        SENT.add(new Sent(false, target, decoded, handled));
        if (handled) handle(r, decoded, local);
    }

    @Nullable
    private static Player clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.player;
    }
}
