/*
 * Describes one reload in progress as a kind code, a start tick and a length in ticks, with codecs
 * for saved data and for the network. isDone and progress both measure time from the start tick.
 */
package com.quaberix.weapon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ReloadData(int kind, long start, int duration) {
	/**
	 * Values stored in the kind field; the record itself does not check them.
	 */
	public static final int MAGAZINE = 1;
	public static final int CELL_SWAP = 2;
	public static final int COOLING = 3;
	public static final int CYCLE = 4;
	public static final Codec<ReloadData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.INT.fieldOf("kind").forGetter(ReloadData::kind),
			Codec.LONG.fieldOf("start").forGetter(ReloadData::start),
			Codec.INT.fieldOf("duration").forGetter(ReloadData::duration)
	).apply(i, ReloadData::new));
	public static final StreamCodec<ByteBuf, ReloadData> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT,
			ReloadData::kind,
			ByteBufCodecs.VAR_LONG,
			ReloadData::start,
			ByteBufCodecs.VAR_INT,
			ReloadData::duration,
			ReloadData::new
	);

	/**
	 * Done once the elapsed ticks reach the duration, so a duration of 0 is done at its own start
	 * tick.
	 */
	public boolean isDone(long now) {
		return now >= start + duration;
	}

	/**
	 * Clamped to 0..1, and max(1, duration) prevents dividing by zero. For example, start 100,
	 * duration 40, now 120 and partialTick 0.5 give 20.5 / 40 = 0.5125.
	 */
	public float progress(long now, float partialTick) {
		return Math.min(1.0F, Math.max(0.0F, ((now - start) + partialTick) / Math.max(1, duration)));
	}
}
