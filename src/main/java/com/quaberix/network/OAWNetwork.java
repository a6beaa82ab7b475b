/*
 * Registers the mod's custom payloads under one network version, pairing each type with its codec
 * and handler. The two client-to-server types feed weapon input and actions into the server
 * handler. The server-to-client types drive beams, effects, condition markers, lock display, zaps,
 * death effects and recoil on the client. Every handler defers its work through enqueueWork, so it
 * runs on the game thread instead of the network thread.
 */
package com.quaberix.network;

import com.quaberix.client.ClientPayloadHandler;
import com.quaberix.client.fx.ConversionFx;
import com.quaberix.client.fx.DeathFx;
import com.quaberix.client.fx.ZapFx;
import com.quaberix.weapon.WeaponServerHandler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers this mod's network payloads. The actual logic lives in the server and client handlers. */
public final class OAWNetwork {
    private OAWNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both ends must register the same version for these payloads to negotiate, so change it
        // whenever a codec's byte layout changes.
        PayloadRegistrar r = event.registrar("2");

        // client -> server: input state and weapon actions
        r.playToServer(InputStatePayload.TYPE, InputStatePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            // The pattern check drops any packet whose context player is not a ServerPlayer, so
            // the server handler only ever receives a server-side player.
            if (ctx.player() instanceof ServerPlayer player) {
                WeaponServerHandler.handleInput(player, payload.attack(), payload.use());
            }
        }));
        r.playToServer(WeaponActionPayload.TYPE, WeaponActionPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                WeaponServerHandler.handleAction(player, payload.action());
            }
        }));
        // server -> client: effects, feedback and locks
        r.playToClient(ConditionPayload.TYPE, ConditionPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ConversionFx.receive(payload)));
        r.playToClient(BeamPayload.TYPE, BeamPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleBeam(payload)));
        r.playToClient(EffectPayload.TYPE, EffectPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleEffect(payload)));
        r.playToClient(LockPayload.TYPE, LockPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleLocks(payload)));
        // Only the entity id and tick count reach the zap effect, not the payload itself.
        r.playToClient(ZapPayload.TYPE, ZapPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ZapFx.zap(payload.entityId(), payload.ticks())));
        r.playToClient(DeathFxPayload.TYPE, DeathFxPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> DeathFx.spawn(payload)));
        r.playToClient(RecoilPayload.TYPE, RecoilPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleRecoil(payload)));
    }
}
