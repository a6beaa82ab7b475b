/*
 * Registers three particle types on a deferred register, all built by the same
 * EnergyParticleOptions factory so each carries that options type.
 */
package com.quaberix.registry;

import com.quaberix.particle.EnergyParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Particle type registrations. */
public final class OAWParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "oaw");

    /**
     * The three entries differ only by registry name; each supplier calls createType on its own,
     * giving separate registry entries.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<EnergyParticleOptions>> ENERGY_SPARK =
        PARTICLES.register("energy_spark", EnergyParticleOptions::createType);

    public static final DeferredHolder<ParticleType<?>, ParticleType<EnergyParticleOptions>> ENERGY_MOTE =
        PARTICLES.register("energy_mote", EnergyParticleOptions::createType);

    public static final DeferredHolder<ParticleType<?>, ParticleType<EnergyParticleOptions>> GRAVITY_RING =
        PARTICLES.register("gravity_ring", EnergyParticleOptions::createType);

    private OAWParticles() { }
}
