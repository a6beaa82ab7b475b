/*
 * Tells clients to show a zap on an entity for a number of ticks, with both values sent as
 * VarInts.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A zap effect on an entity for a number of ticks (server->client). */
public record ZapPayload(int entityId, int ticks) implements CustomPacketPayload {

    public static final Type<ZapPayload> TYPE = new Type<>(OAWMod.id("zap"));

    /**
     * The entity id precedes the tick count on the wire, and the composite uses that one order for
     * both reading and writing.
     */
    public static final StreamCodec<ByteBuf, ZapPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, ZapPayload::entityId,
        ByteBufCodecs.VAR_INT, ZapPayload::ticks,
        ZapPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
