// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The outcome of Level.explode: what was blown up and who was hit. */
public class Explosion {
    private final Vec3 center;
    private final float radius;
    @Nullable
    private final Entity source;
    private final List<BlockPos> toBlow;
    private final Map<Entity, Vec3> hitEntities;

    public Explosion(Vec3 center, float radius, @Nullable Entity source, List<BlockPos> toBlow, Map<Entity, Vec3> hitEntities) {
        this.center = center;
        this.radius = radius;
        this.source = source;
        this.toBlow = toBlow;
        this.hitEntities = hitEntities;
    }

    public Vec3 center() { return center; }
    public float radius() { return radius; }
    @Nullable public Entity getDirectSourceEntity() { return source; }
    public List<BlockPos> getToBlow() { return toBlow; }
    public Map<Entity, Vec3> getHitEntities() { return hitEntities; }
}
