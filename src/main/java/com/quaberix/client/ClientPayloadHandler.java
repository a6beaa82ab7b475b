/*
 * Turns server payloads into client visuals and camera motion. Lock targets go straight to
 * FxManager, and recoil nudges the local player's pitch and yaw. Beams and effects check whether
 * shaders are ready. If they are, the payload goes to FxManager; if not, glow particles or a ring
 * are drawn instead. Spark and burst particles are added either way. Both the burst and implosion
 * helpers take their random unit directions from randomDirection, which uses the level's random
 * source.
 */
package com.quaberix.client;

import com.quaberix.client.fx.BlastScreenFx;
import com.quaberix.client.fx.FxManager;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.network.LockPayload;
import com.quaberix.network.RecoilPayload;
import com.quaberix.particle.EnergyParticleOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/** Client-side handling of lock, recoil, beam and effect payloads. With shaders on, beams and effects
 * go through {@link FxManager}; otherwise particles stand in for them. */
public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    public static void handleLocks(LockPayload payload) {
        FxManager.setLocks(payload.targets());
    }

    public static void handleRecoil(RecoilPayload payload) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // Apply recoil directly to the camera, with pitch clamped at straight up.
        player.setXRot(Math.max(-90f, player.getXRot() - payload.pitch()));
        // Yaw is added with no clamp or wrap.
        player.setYRot(player.getYRot() + payload.yaw());
    }

    public static void handleBeam(BeamPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        Vec3 a = payload.from();
        Vec3 b = payload.to();
        Vec3 span = b.subtract(a);
        double length = span.length();
        // Beams shorter than this draw nothing at all, not even sparks.
        if (length < 0.001) {
            return;
        }
        boolean shaders = OAWShaders.ready();
        if (shaders) {
            FxManager.addBeam(payload);
        } else {
            // Without shaders, draw the beam core as a line of glow particles.
            int glowPoints = Math.min(224, Math.max(1, (int) Math.ceil(length / 0.27)));
            EnergyParticleOptions glow = EnergyParticleOptions.mote(payload.color(), 0.19f);
            for (int i = 0; i <= glowPoints; i++) {
                Vec3 point = a.add(span.scale((double) i / glowPoints));
                level.addAlwaysVisibleParticle(glow, point.x, point.y, point.z, 0, 0, 0);
            }
        }

        int sparks = switch (payload.style()) {
            // RAIL gives one spark per whole block, capped at 26: a 10.6-block beam gives 10.
            case BeamPayload.RAIL -> Math.min(26, (int) length);
            case BeamPayload.ARC -> 7;
            case BeamPayload.WAVE, BeamPayload.SINGULARITY -> 18;
            default -> 4;
        };
        // Sparks are scattered along the beam in both render paths.
        EnergyParticleOptions spark = EnergyParticleOptions.spark(payload.color(), 0.11f);
        for (int i = 0; i < sparks; i++) {
            // Each spark sits at a uniformly random point along the beam. ARC sparks fly out
            // faster than the others.
            Vec3 point = a.add(span.scale(level.random.nextDouble()));
            Vec3 velocity = randomDirection(level).scale(payload.style() == BeamPayload.ARC ? 0.15 : 0.09);
            particle(level, spark, point, velocity);
        }
    }

    public static void handleEffect(EffectPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        boolean shaders = OAWShaders.ready();
        if (shaders) {
            FxManager.addEffect(payload);
        }
        // Runs for every effect, whether shaders are ready or not.
        BlastScreenFx.onImpact(payload);
        // Particles go on top of the shader effects; without shaders a ring stands in for them.
        Vec3 p = payload.pos();
        int color = payload.color();
        // The clamp keeps the derived particle sizes bounded for tiny or huge scales.
        float size = Math.clamp(payload.scale(), 0.15f, 24.0f);
        // Spark size rises 0.023 per unit of size and is capped at 0.25: size 4 gives 0.182, size
        // 8 would give 0.274 and is cut to 0.25. Mote size at size 4 is 0.34 and at size 8 is
        // capped at 0.50.
        EnergyParticleOptions spark = EnergyParticleOptions.spark(color, Math.min(0.25f, 0.09f + size * 0.023f));
        EnergyParticleOptions mote = EnergyParticleOptions.mote(color, Math.min(0.50f, 0.12f + size * 0.055f));
        switch (payload.style()) {
            case EffectPayload.MUZZLE -> {
                // MUZZLE without shaders is a single still mote and gets no ring below.
                if (!shaders) particle(level, mote, p, Vec3.ZERO);
            }
            case EffectPayload.IMPACT -> burst(level, spark, p, 8, 0.19);
            case EffectPayload.EXPLOSION -> {
                burst(level, spark, p, 20, 0.37);
                burst(level, mote, p, 8, 0.16);
            }
            // SHOCKWAVE and any style not listed add no particles here. Without shaders they still
            // get the ring.
            case EffectPayload.CRYO -> {
                // CRYO sparks use a fixed colour rather than the payload colour.
                burst(level, EnergyParticleOptions.spark(0xC4F2FF, 0.11f), p, 11, 0.21);
                burst(level, mote, p, 5, 0.07);
            }
            case EffectPayload.COLLAPSE -> implosion(level, mote, p, 22, size * 0.85f);
            case EffectPayload.ANTIMATTER_FIRE -> burst(level, spark, p, 9, 0.20);
            case EffectPayload.ANTIMATTER_BURST -> {
                // Burst speed grows with size up to 1.1: size 4 gives 0.72, size 7 would give 1.14
                // and is cut to 1.1.
                burst(level, spark, p, 36, Math.min(1.1, size * 0.14 + 0.16));
                burst(level, EnergyParticleOptions.spark(0xFFF2C6, 0.13f), p, 18, 0.58);
                burst(level, mote, p, 16, 0.26);
            }
            case EffectPayload.SINGULARITY_FIRE -> implosion(level, spark, p, 10, size * 0.65f);
            case EffectPayload.SINGULARITY_FORM -> {
                implosion(level, spark, p, 36, size * 1.35f);
                implosion(level, mote, p, 16, size);
            }
            case EffectPayload.SINGULARITY_BURST -> {
                burst(level, spark, p, 26, 0.44);
                burst(level, mote, p, 12, 0.19);
            }
            default -> {
            }
        }
        if (!shaders && payload.style() != EffectPayload.MUZZLE) {
            // The ring is capped at 12 even though size can reach 24.
            particle(level, EnergyParticleOptions.ring(color, Math.min(12.0f, size)), p, Vec3.ZERO);
        }
    }

    private static void burst(ClientLevel level, EnergyParticleOptions type, Vec3 center, int count, double speed) {
        for (int i = 0; i < count; i++) {
            // Each particle gets a random speed between 25% and 100% of the given speed.
            particle(level, type, center, randomDirection(level).scale(speed * (0.25 + 0.75 * level.random.nextDouble())));
        }
    }

    private static void implosion(ClientLevel level, EnergyParticleOptions type, Vec3 center, int count, float radius) {
        for (int i = 0; i < count; i++) {
            // Particles start between 35% and 100% of the radius from the centre. Their velocity
            // is the offset reversed and scaled by 0.16, so they move inward, and farther ones
            // move faster.
            Vec3 offset = randomDirection(level).scale(radius * (0.35 + 0.65 * level.random.nextDouble()));
            particle(level, type, center.add(offset), offset.scale(-0.16));
        }
    }

    private static Vec3 randomDirection(ClientLevel level) {
        // A uniform height in -1 to 1 combined with a uniform angle spreads directions evenly over
        // the unit sphere. The horizontal radius sqrt(1 - y²) keeps each vector at length 1.
        double y = level.random.nextDouble() * 2.0 - 1.0;
        double angle = level.random.nextDouble() * Math.PI * 2.0;
        double horizontal = Math.sqrt(1.0 - y * y);
        return new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
    }

    private static void particle(
            ClientLevel level, EnergyParticleOptions type, Vec3 position, Vec3 velocity) {
        // The velocity fills the particle's x, y and z speed arguments.
        level.addParticle(type, position.x, position.y, position.z, velocity.x, velocity.y, velocity.z);
    }
}
