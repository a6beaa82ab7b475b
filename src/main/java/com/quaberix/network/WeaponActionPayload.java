package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A client-requested weapon action (client->server); the action ids describe the intent to perform. */
public record WeaponActionPayload(int action) implements CustomPacketPayload {

    /** Reload the held weapon. */
    public static final int RELOAD = 0;

    /** Switch the weapon's mode. */
    public static final int SWITCH_MODE = 1;

    public static final Type<WeaponActionPayload> TYPE = new Type<>(OAWMod.id("weapon_action"));

    /**
     * A single VarInt. The action ids are the wire values the server handler switches on, so they
     * must match on both sides.
     */
    public static final StreamCodec<ByteBuf, WeaponActionPayload> STREAM_CODEC = ByteBufCodecs.VAR_INT
        .map(WeaponActionPayload::new, WeaponActionPayload::action);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
