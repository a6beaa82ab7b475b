/*
 * Sends the server's locked-target entity ids to clients as a count-prefixed list of VarInts.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The current set of locked target entity ids (server->client), at most 16. */
public record LockPayload(List<Integer> targets) implements CustomPacketPayload {

    public static final Type<LockPayload> TYPE = new Type<>(OAWMod.id("locks"));

    /**
     * list(16) is a hard cap: a list longer than 16 makes encoding or decoding throw rather than
     * being trimmed.
     */
    public static final StreamCodec<ByteBuf, LockPayload> STREAM_CODEC = ByteBufCodecs.VAR_INT
        .apply(ByteBufCodecs.list(16))
        .map(LockPayload::new, LockPayload::targets);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
