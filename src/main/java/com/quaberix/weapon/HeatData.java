/*
 * Immutable heat state for a weapon: the current heat, the tick it was last updated and the tick
 * an overheat lockout lasts until. Two codecs carry the same three fields, one for saved data and
 * one for network sync. EMPTY is the zeroed starting value.
 */
package com.quaberix.weapon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record HeatData(float heat, long lastUpdate, long overheatUntil) {
	public static final HeatData EMPTY = new HeatData(0.0F, 0L, 0L);
	/**
	 * Saved field names are snake_case, so renaming them breaks data that was already stored.
	 */
	public static final Codec<HeatData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.FLOAT.fieldOf("heat").forGetter(HeatData::heat),
			Codec.LONG.fieldOf("last_update").forGetter(HeatData::lastUpdate),
			Codec.LONG.fieldOf("overheat_until").forGetter(HeatData::overheatUntil)
	).apply(i, HeatData::new));
	/**
	 * The field order here sets the wire layout, and the two tick values use variable-length
	 * longs.
	 */
	public static final StreamCodec<ByteBuf, HeatData> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT,
			HeatData::heat,
			ByteBufCodecs.VAR_LONG,
			HeatData::lastUpdate,
			ByteBufCodecs.VAR_LONG,
			HeatData::overheatUntil,
			HeatData::new
	);
}
