package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A death effect for an entity (server->client): its {@link #style}, {@link #color} and the
 * impulse direction ({@code dx}, {@code dy}, {@code dz}).
 */
public record DeathFxPayload(int entityId, byte style, int color, float dx, float dy, float dz) implements CustomPacketPayload {
    public static final Type<DeathFxPayload> TYPE = new Type<>(OAWMod.id("death_fx"));

    /**
     * Wire order is entity id (VarInt), style (one byte), color (full int), then the three impulse
     * floats. The impulse has float precision only.
     */
    public static final StreamCodec<ByteBuf, DeathFxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DeathFxPayload::entityId,
            ByteBufCodecs.BYTE, DeathFxPayload::style,
            ByteBufCodecs.INT, DeathFxPayload::color,
            ByteBufCodecs.FLOAT, DeathFxPayload::dx,
            ByteBufCodecs.FLOAT, DeathFxPayload::dy,
            ByteBufCodecs.FLOAT, DeathFxPayload::dz,
            DeathFxPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
