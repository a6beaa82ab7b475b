/*
 * Defines particle options that carry a particle type, an RGB color and a size, so one particle
 * type can be drawn in many tints and scales. The spark, mote and ring factories each pick one
 * registered type. createType builds a type whose map codec and stream codec write only color and
 * size. On decoding, both codecs attach the type that did the decoding, so options read from save
 * data or the network point back at their own type.
 */
package com.quaberix.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quaberix.registry.OAWParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Data-carrying particle options: the color and size travel with the options, so one particle
 * type can be tinted and scaled per use.
 */
public record EnergyParticleOptions(ParticleType<EnergyParticleOptions> type, int color, float size)
        implements ParticleOptions {

    @Override
    public ParticleType<EnergyParticleOptions> getType() {
        // Returns the type stored in the record, so options made by the factories or by a type's
        // codecs report that type.
        return type;
    }

    public static EnergyParticleOptions spark(int color, float size) {
        // The mask keeps the low 24 bits, so an input of 0xFF53FF32 is stored as 0x53FF32. The
        // get() call needs the particle registry to be filled already, so calling this during
        // registration would fail.
        return new EnergyParticleOptions(OAWParticles.ENERGY_SPARK.get(), color & 0xFFFFFF, size);
    }

    public static EnergyParticleOptions mote(int color, float size) {
        // Same masking as spark. The only difference is the registered type passed in.
        return new EnergyParticleOptions(OAWParticles.ENERGY_MOTE.get(), color & 0xFFFFFF, size);
    }

    public static EnergyParticleOptions ring(int color, float size) {
        // Uses the gravity ring type, with the same low-24-bit color mask.
        return new EnergyParticleOptions(OAWParticles.GRAVITY_RING.get(), color & 0xFFFFFF, size);
    }

    /** Creates a particle type with its paired map codec and stream codec. */
    public static ParticleType<EnergyParticleOptions> createType() {
        // An anonymous subclass is used so that `this` inside the codec lambdas is the new type
        // itself. Every decoded options instance gets that instance as its type.
        return new ParticleType<>(false) {
            // Both the "color" and "size" keys are required when reading map data. The decoded
            // color is stored as read, because the mask is only applied in the factories.
            private final MapCodec<EnergyParticleOptions> codec = RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.INT.fieldOf("color").forGetter(EnergyParticleOptions::color),
                    Codec.FLOAT.fieldOf("size").forGetter(EnergyParticleOptions::size)
            ).apply(i, (color, size) -> new EnergyParticleOptions(this, color, size)));

            // Writes color as an int and then size as a float, and reads them back in the same
            // order. The type is never sent over the network.
            private final StreamCodec<RegistryFriendlyByteBuf, EnergyParticleOptions> streamCodec =
                    StreamCodec.composite(
                            ByteBufCodecs.INT, EnergyParticleOptions::color,
                            ByteBufCodecs.FLOAT, EnergyParticleOptions::size,
                            (color, size) -> new EnergyParticleOptions(this, color, size)
                    );

            @Override
            public MapCodec<EnergyParticleOptions> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, EnergyParticleOptions> streamCodec() {
                return streamCodec;
            }
        };
    }
}
