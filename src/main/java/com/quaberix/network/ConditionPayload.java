/*
 * Tells clients that an entity shows a combat condition and for how many ticks. The three ints are
 * encoded as VarInts in record-component order, and decoding passes them to the canonical
 * constructor in that same order.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Tells clients an entity has a combat condition for a number of ticks (server->client);
 * {@code style} is one of the constants below.
 */
public record ConditionPayload(int entityId, int style, int ticks) implements CustomPacketPayload {
    /**
     * These ids share the style VarInt, so each of them fits in one byte.
     */
    public static final int FROZEN = 0;
    public static final int STUNNED = 1;
    public static final int BURNING = 2;
    public static final int DISRUPTOR = 3;
    public static final int CRYO_STAGE_1 = 4;
    public static final int CRYO_STAGE_2 = 5;

    public static final Type<ConditionPayload> TYPE = new Type<>(OAWMod.id("condition"));

    /**
     * A VarInt holding 0 to 127 takes one byte, so a small entity id with under 128 ticks costs
     * three bytes, while a negative value takes five.
     */
    public static final StreamCodec<ByteBuf, ConditionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ConditionPayload::entityId,
            ByteBufCodecs.VAR_INT, ConditionPayload::style,
            ByteBufCodecs.VAR_INT, ConditionPayload::ticks,
            ConditionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
