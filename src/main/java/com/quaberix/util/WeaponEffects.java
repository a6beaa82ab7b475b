package com.quaberix.util;

import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** Visual and audio helpers shared by weapons. */
public final class WeaponEffects {

    private WeaponEffects() {}

    /**
     * Looks up a vanilla sound event by path; when it is not registered, creates the equivalent
     * variable-range event directly.
     */
    public static SoundEvent vanillaSound(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(id);
        // The fallback is a new, unregistered event with the same id.
        return sound != null ? sound : SoundEvent.createVariableRangeEvent(id);
    }

    public static void play(Level level, Entity at, String sound, float volume, float pitch) {
        play(level, at.position(), sound, volume, pitch);
    }

    public static void play(Level level, Vec3 pos, String sound, float volume, float pitch) {
        play(level, pos, vanillaSound(sound), volume, pitch);
    }

    public static void play(Level level, Entity at, SoundEvent sound, float volume, float pitch) {
        play(level, at.position(), sound, volume, pitch);
    }

    public static void play(Level level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        // A null player sends the sound to every nearby player. The PLAYERS source ties volume to
        // that slider.
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public static void particles(Level level, ParticleOptions type, Vec3 pos, int count,
            double spread, double speed) {
        // On the client this does nothing.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(type, pos.x, pos.y, pos.z, count, spread, spread, spread,
                    speed);
        }
    }

    /**
     * Places one ring particle in world space, oriented by the given normal.
     */
    public static void ring(Level level, Vec3 pos, Vec3 normal, int color, float size) {
        if (level instanceof ServerLevel serverLevel) {
            // With count 0 the offset is sent as the single particle's motion scaled by speed,
            // which carries the normal.
            serverLevel.sendParticles(EnergyParticleOptions.ring(color, size),
                    pos.x, pos.y, pos.z, 0, normal.x, normal.y, normal.z, 1.0);
        }
    }

    /**
     * A gravity wave: a sequence of rings stepped along a direction, their size interpolated
     * from {@code startSize} to {@code endSize}.
     */
    public static void gravityWave(Level level, Vec3 start, Vec3 dir, int count,
            double spacing, int color, float startSize, float endSize) {
        Vec3 d = dir.normalize();
        for (int i = 0; i < count; i++) {
            // t runs from 0 to 1 inclusive. Count 5 gives t values 0, 0.25, 0.5, 0.75 and 1. Count
            // 1 uses startSize, and zero or fewer rings draws nothing.
            float t = count <= 1 ? 0 : (float) i / (count - 1);
            ring(level, start.add(d.scale(spacing * i)), d,
                    color, startSize + (endSize - startSize) * t);
        }
    }

    /**
     * A jet of particles along a direction, scattered within a gaussian cone at speeds between
     * {@code minSpeed} and {@code maxSpeed}.
     */
    public static void jet(Level level, ParticleOptions type, Vec3 pos, Vec3 dir, int count,
            double cone, double minSpeed, double maxSpeed) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        RandomSource random = serverLevel.getRandom();
        Vec3 d = dir.normalize();
        for (int i = 0; i < count; i++) {
            // cone is a scale, not an angle. Each axis gets a gaussian with standard deviation 0.5
            // × cone before renormalising.
            Vec3 v = d.add(
                    random.nextGaussian() * cone * 0.5,
                    random.nextGaussian() * cone * 0.5,
                    random.nextGaussian() * cone * 0.5).normalize();
            // Speed is uniform in [minSpeed, maxSpeed).
            double speed = minSpeed + random.nextDouble() * (maxSpeed - minSpeed);
            serverLevel.sendParticles(type, pos.x, pos.y, pos.z, 0,
                    v.x, v.y, v.z, speed);
        }
    }

    /**
     * Sends a one-shot effect payload to players within 96 blocks.
     */
    public static void effect(Level level, Vec3 pos, int color, int style, float scale) {
        if (level instanceof ServerLevel serverLevel) {
            // A null exclusion means every player in range receives it.
            PacketDistributor.sendToPlayersNear(serverLevel, null, pos.x, pos.y, pos.z, 96,
                    new EffectPayload(pos, color, style, scale));
        }
    }

    /**
     * Sends a beam payload between two points to players within 128 blocks of its start.
     */
    public static void beam(Level level, Vec3 from, Vec3 to, int color, int style) {
        if (level instanceof ServerLevel serverLevel) {
            // Range is measured from the start, so players near only the far end of a long beam
            // get nothing.
            PacketDistributor.sendToPlayersNear(serverLevel, null, from.x, from.y, from.z, 128,
                    new BeamPayload(from, to, color, style));
        }
    }
}
