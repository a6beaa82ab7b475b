package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * A server-triggered one-shot effect at a point (server->client): {@code style} is one of the
 * style constants below, {@code color} is its tint, and {@code scale} sizes it.
 */
public record EffectPayload(Vec3 pos, int color, int style, float scale) implements CustomPacketPayload {

    /**
     * Style values are sent as a single byte and read back sign-extended, so they must stay within
     * 0..127.
     */
    public static final int MUZZLE = 0;
    public static final int IMPACT = 1;
    public static final int EXPLOSION = 2;
    public static final int SHOCKWAVE = 3;
    public static final int CRYO = 4;
    public static final int COLLAPSE = 5;
    public static final int ANTIMATTER_FIRE = 6;
    public static final int ANTIMATTER_BURST = 7;
    public static final int SINGULARITY_FIRE = 8;
    public static final int SINGULARITY_FORM = 9;
    public static final int SINGULARITY_BURST = 10;

    /** Duration of the singularity collapse, in ticks. */
    public static final int SINGULARITY_COLLAPSE_TICKS = 6;

    public static final Type<EffectPayload> TYPE = new Type<>(OAWMod.id("effect"));

    /**
     * Wire layout is three doubles, an int color, one style byte and a float scale, 33 bytes. The
     * reader must read them in this same order.
     */
    public static final StreamCodec<ByteBuf, EffectPayload> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeDouble(p.pos.x);
        buf.writeDouble(p.pos.y);
        buf.writeDouble(p.pos.z);
        buf.writeInt(p.color);
        buf.writeByte(p.style);
        buf.writeFloat(p.scale);
    }, buf -> new EffectPayload(
        new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
        buf.readInt(),
        buf.readByte(),
        buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
