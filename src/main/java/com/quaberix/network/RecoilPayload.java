/*
 * Sends a recoil kick to the client as a pitch and yaw pair, encoded as two four-byte floats in
 * that order.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A recoil kick (server->client) given as pitch and yaw. */
public record RecoilPayload(float pitch, float yaw) implements CustomPacketPayload {

    public static final Type<RecoilPayload> TYPE = new Type<>(OAWMod.id("recoil"));

    /**
     * The payload is always eight bytes, pitch first and then yaw, and the decoder rebuilds the
     * record in the same order.
     */
    public static final StreamCodec<ByteBuf, RecoilPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.FLOAT, RecoilPayload::pitch,
        ByteBufCodecs.FLOAT, RecoilPayload::yaw,
        RecoilPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
