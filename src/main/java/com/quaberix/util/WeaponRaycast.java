package com.quaberix.util;

import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.SpatialSphereEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Hitscan and shared targeting math for weapons.
 */
public final class WeaponRaycast {

    private WeaponRaycast() {}

    // ── Muzzle & direction ───────────────────────────────────────────
    /**
     * Gun position in front of the eye, offset to the main arm's side and slightly below
     * eye height.
     */
    public static Vec3 muzzle(Player player) {
        Vec3 look = player.getViewVector(1.0F);
        // Crossing with world up gives the right-hand axis. Looking straight up or down makes it
        // zero, so +X is used instead.
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        right = right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = right.cross(look).normalize();
        // The muzzle sits 1.05 ahead, 0.36 toward the main arm and 0.3 down.
        double side = player.getMainArm() == HumanoidArm.RIGHT ? 0.36 : -0.36;
        return player.getEyePosition()
                .add(look.scale(1.05)).add(right.scale(side)).add(up.scale(-0.3));
    }

    /** View direction re-aimed from the muzzle through the crosshair point. */
    public static Vec3 fromMuzzle(Player player, Vec3 viewDir, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 dir = viewDir.normalize();
        HitResult hit = trace(player.level(), player,
                eye, dir, Math.max(8, range));
        double dist = hit.getType() == HitResult.Type.MISS
                ? Math.max(8, range)
                : Math.max(3, hit.getLocation().distanceTo(eye));
        Vec3 aim = eye.add(dir.scale(dist));
        Vec3 out = aim.subtract(muzzle(player));
        // If the muzzle sits on the aim point, the plain view direction is used.
        return out.lengthSqr() < 1.0E-6 ? dir : out.normalize();
    }

    /** Shot direction with optional gaussian spread around the look vector. */
    public static Vec3 direction(Player player, float spreadDegrees, RandomSource random) {
        float pitch = player.getXRot();
        float yaw = player.getYRot();
        if (spreadDegrees > 0) {
            // The standard deviation is half the spread, so ±spreadDegrees covers about 95% of
            // shots. Pitch is not clamped.
            pitch += (float) (random.nextGaussian() * spreadDegrees * 0.5);
            yaw += (float) (random.nextGaussian() * spreadDegrees * 0.5);
        }
        return Vec3.directionFromRotation(pitch, yaw);
    }

    // ── Hit scanning ─────────────────────────────────────────────────
    /** Block occlusion along a ray, respecting collision shapes. */
    public static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to, Entity shooter) {
        return level.clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
    }

    /**
     * Entities intercepting a ray segment: living entities, spatial spheres, and interceptable
     * energy projectiles. Pick radius is included in the hit box. Sorted nearest first.
     */
    public static List<EntityHitResult> entitiesAlong(Level level, Entity shooter,
                                                        Vec3 from, Vec3 to,
                                                        Predicate<Entity> filter) {
        // The 1.0 margin keeps entities whose inflated hit boxes reach the ray even though their
        // boxes sit just outside the segment's bounds.
        AABB box = new AABB(from, to).inflate(1.0);
        List<EntityHitResult> hits = new ArrayList<>();
        // The shooter is excluded.
        for (Entity e : level.getEntities(shooter, box, candidate -> {
            boolean blocker = candidate instanceof LivingEntity
                    || candidate instanceof SpatialSphereEntity
                    || candidate instanceof EnergyProjectile projectile
                            && projectile.isInterceptable();
            return blocker && candidate.isPickable()
                    && !candidate.isSpectator() && filter.test(candidate);
        })) {
            AABB eb = e.getBoundingBox().inflate(Math.max(0.1, e.getPickRadius() + 0.1));
            Optional<Vec3> clip = eb.clip(from, to);
            // Checked before clip, so a ray that starts inside a hit box counts as a hit at its
            // origin and sorts first.
            if (eb.contains(from)) {
                hits.add(new EntityHitResult(e, from));
            } else if (clip.isPresent()) {
                hits.add(new EntityHitResult(e, clip.get()));
            }
        }
        hits.sort(Comparator.comparingDouble(
                hit -> hit.getLocation().distanceToSqr(from)));
        return hits;
    }

    /**
     * One-shot raycast: returns the nearest entity hit before the block hit, otherwise the
     * block result.
     */
    public static HitResult trace(Level level, Player shooter, Vec3 from, Vec3 dir, double range) {
        Vec3 to = from.add(dir.scale(range));
        BlockHitResult block = clipBlocks(level, from, to, shooter);
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();
        // The entity search stops at the block hit, so walls hide the entities behind them.
        List<EntityHitResult> entities = entitiesAlong(level, shooter, from, end, e -> true);
        return !entities.isEmpty() ? entities.get(0) : block;
    }
}
