/*
 * Carries a beam's two endpoints, tint and style from server to client through a hand-written
 * codec. The reader must consume fields in exactly the order the writer emits them: six doubles,
 * an int, then one byte.
 */
package com.quaberix.network;

import com.quaberix.OAWMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * A server-computed visual beam (server->client) between two points; {@code style} is one of the
 * style constants below.
 */
public record BeamPayload(Vec3 from, Vec3 to, int color, int style) implements CustomPacketPayload {

    /**
     * Style ids travel as one byte and are read back signed, so only values 0 to 127 return
     * unchanged.
     */
    public static final int LASER = 0;
    public static final int RAIL = 1;
    public static final int ARC = 2;
    public static final int WAVE = 3;
    public static final int SINGULARITY = 4;
    public static final int TETHER = 5;

    public static final Type<BeamPayload> TYPE = new Type<>(OAWMod.id("beam"));

    /**
     * Coordinates go out as full eight-byte doubles, so each beam costs 6×8 + 4 + 1 = 53 bytes.
     */
    public static final StreamCodec<ByteBuf, BeamPayload> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeDouble(p.from.x);
        buf.writeDouble(p.from.y);
        buf.writeDouble(p.from.z);
        buf.writeDouble(p.to.x);
        buf.writeDouble(p.to.y);
        buf.writeDouble(p.to.z);
        buf.writeInt(p.color);
        buf.writeByte(p.style);
    }, buf -> new BeamPayload(
        new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
        new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
        buf.readInt(),
        buf.readByte()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
