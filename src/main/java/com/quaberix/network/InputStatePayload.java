/*
 * Reports the client's attack and use button states to the server as two booleans, written and
 * read with attack first and use second.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The client's current attack and use input state (client->server). */
public record InputStatePayload(boolean attack, boolean use) implements CustomPacketPayload {
    public static final Type<InputStatePayload> TYPE = new Type<>(OAWMod.id("input_state"));

    /**
     * Each boolean takes one byte, so the payload is always two bytes long.
     */
    public static final StreamCodec<ByteBuf, InputStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, InputStatePayload::attack,
            ByteBufCodecs.BOOL, InputStatePayload::use,
            InputStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
