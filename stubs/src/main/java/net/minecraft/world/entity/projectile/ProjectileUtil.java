// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() { }

    /**
     * What the projectile would hit moving by its current motion this tick: the nearest entity passing the filter
     * whose box (grown by 0.3) the path crosses before any block, else the block, else a miss.
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        AABB bb = projectile.getBoundingBox();
        AABB sweep = new AABB(Math.min(bb.minX, bb.minX + motion.x), Math.min(bb.minY, bb.minY + motion.y), Math.min(bb.minZ, bb.minZ + motion.z),
                Math.max(bb.maxX, bb.maxX + motion.x), Math.max(bb.maxY, bb.maxY + motion.y), Math.max(bb.maxZ, bb.maxZ + motion.z)).inflate(1.0);
        EntityHitResult entityHit = getEntityHitResult(level, projectile, from, to, sweep, filter, 0.3F);
        return entityHit != null ? entityHit : hit;
    }

    public static @Nullable EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
                                                               Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            AABB box = e.getBoundingBox().inflate(margin);
            // An entity whose grown box already holds the start counts as hit at distance zero,
            // unlike Minecraft, where AABB.clip finds no entry from inside and this overload skips
            // it.
            boolean inside = from.x >= box.minX && from.x <= box.maxX && from.y >= box.minY && from.y <= box.maxY
                    && from.z >= box.minZ && from.z <= box.maxZ;
            Optional<Vec3> clip = inside ? Optional.of(from) : box.clip(from, to);
            if (clip.isEmpty()) continue;
            double d = from.distanceToSqr(clip.get());
            if (d < best) {
                best = d;
                // Location is the crossing point; Minecraft gives this overload's hit the entity's
                // position.
                result = new EntityHitResult(e, clip.get());
            }
        }
        return result;
    }
}
