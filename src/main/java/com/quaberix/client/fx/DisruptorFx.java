/*
 * Keeps a bounded list of short-lived shards spawned around an entity and draws each one as a
 * camera-facing, spinning quad that drifts and fades. burst adds nine shards stamped with the
 * caller's time, tick drops shards at least LIFE units old, clear empties the list, and render
 * draws the rest into DISRUPTOR_SHARD and ends that batch. Ages are differences from the stamped
 * start, so burst's now must share a clock with the level game time render uses.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side lifetime and draw queue for the disruptor's shards.
 */
public final class DisruptorFx {
    /**
     * angle is in radians and spin in radians per time unit; size is the half-width before fading.
     */
    private record Shard(Vec3 origin, Vec3 velocity, float angle, float spin, float size, long start) {}

    private static final List<Shard> SHARDS = new ArrayList<>();
    private static final int LIFE = 12;

    private DisruptorFx() {}

    public static void burst(Entity entity, long now) {
        if (entity == null) return;
        // Seeding from the UUID's low bits mixed with the time varies each burst per entity and
        // moment.
        Random random = new Random(entity.getUUID().getLeastSignificantBits() ^ now);
        for (int i = 0; i < 9; i++) {
            // Nine evenly spaced angles, 40° apart, each jittered by up to 0.3 rad.
            double a = Math.TAU * i / 9 + random.nextDouble() * .30D;
            Vec3 radial = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 origin = entity.position().add(radial.scale(entity.getBbWidth() * .48D))
                    .add(0, entity.getBbHeight() * (.12D + random.nextDouble() * .78D), 0);
            Vec3 velocity = radial.scale(.015D + random.nextDouble() * .018D)
                    .add(0, .004D + random.nextDouble() * .012D, 0);
            SHARDS.add(new Shard(origin, velocity, random.nextFloat() * (float) Math.TAU,
                    (random.nextFloat() - .5F) * .14F, .025F + random.nextFloat() * .023F, now));
        }
        // Trims from the front, keeping the newest 288 shards (32 full bursts).
        if (SHARDS.size() > 288) SHARDS.subList(0, SHARDS.size() - 288).clear();
    }

    public static void clear() {
        SHARDS.clear();
    }

    public static void tick(long now) {
        SHARDS.removeIf(s -> now - s.start >= LIFE);
    }

    public static void render(ClientLevel level, Camera camera, MultiBufferSource.BufferSource buffers, float partial) {
        if (SHARDS.isEmpty() || OAWShaders.disruptorShard == null) return;
        VertexConsumer vertices = buffers.getBuffer(OAWRenderTypes.DISRUPTOR_SHARD);
        Matrix4f matrix = new Matrix4f();
        for (Shard shard : SHARDS) {
            float age = level.getGameTime() + partial - shard.start;
            // Skips shards not yet started, or expired but not yet removed by tick.
            if (age < 0 || age >= LIFE) continue;
            // Skips shards more than 64 blocks from the camera, since 64² = 4096.
            if (shard.origin.distanceToSqr(camera.getPosition()) > 4096D) continue;
            Vec3 shown = shard.origin.add(shard.velocity.scale(age)).subtract(camera.getPosition());
            // At age 6 of 12 fade is 0.5; alpha ramps up as age*0.5 over the first two units, then
            // follows fade.
            float fade = 1 - age / LIFE, spin = shard.angle + shard.spin * age;
            float c = (float) Math.cos(spin), s = (float) Math.sin(spin);
            // Rotates the camera's left and up axes by the spin angle within the view plane; the
            // up extent is 1.8 times the left one, giving an elongated shard, and both shrink with
            // fade.
            Vector3f left = new Vector3f(camera.getLeftVector()).mul(c).fma(s, camera.getUpVector()).mul(shard.size * fade);
            Vector3f up = new Vector3f(camera.getUpVector()).mul(c).fma(-s, camera.getLeftVector()).mul(shard.size * 1.8F * fade);
            FxDraw.oriented(vertices, matrix, new Vector3f((float) shown.x, (float) shown.y, (float) shown.z),
                    left, up, 0x69E7FF, Math.min(1F, age * .5F) * fade);
        }
        buffers.endBatch(OAWRenderTypes.DISRUPTOR_SHARD);
    }
}
