/*
 * Weapon damage helpers that route weapon hits through one set of rules. source() builds a
 * DamageSource from a registered damage type. canDamage() is the self, alive, spectator and PvP
 * gate. hurt() applies that gate and the PvP multiplier and clears the hit cooldown before calling
 * Entity.hurt. extraKnockback() adds a horizontal push reduced by knockback resistance.
 * areaDamage() passes each target within a radius to hurt() with linear distance falloff, so it
 * follows the same PvP rules as single hits.
 */
package com.quaberix.weapon.system;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.SpatialSphereEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Weapon damage helpers.
 */
public final class DamageSystem {

    private DamageSystem() {
    }

    /** Build a weapon {@link DamageSource} for the given mod damage type. */
    public static DamageSource source(Level level, ResourceKey<DamageType> type,
                                      @Nullable Entity direct, @Nullable Entity attacker) {
        // The registry and holder lookups throw if the damage type is not registered.
        return new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type),
                direct, attacker);
    }

    /** Whether the attacker may damage the target, honouring the PvP config. */
    public static boolean canDamage(@Nullable Entity attacker, Entity target) {
        // A null attacker passes for any live, non-spectator target.
        if (target == attacker || !target.isAlive() || target.isSpectator()) return false;
        // A hit from one player on another needs both the config switch and the vanilla team and
        // PvP check.
        if (target instanceof Player victim && attacker instanceof Player player)
            return OAWConfig.b(OAWConfig.PVP_ENABLED) && player.canHarmPlayer(victim);
        return true;
    }

    /** Apply damage, bypassing Minecraft's post-hit invulnerability window. */
    public static boolean hurt(Entity target, DamageSource source, float amount, @Nullable Entity attacker) {
        if (amount <= 0f || !canDamage(attacker, target)) return false;
        // Only hits from one player on another are scaled, so a multiplier of 0.5 turns 10 damage
        // into 5. A multiplier of 0 gets caught by the next check and returns false.
        if (target instanceof Player && attacker instanceof Player)
            amount *= (float) OAWConfig.d(OAWConfig.PVP_DAMAGE_MULTIPLIER);
        if (amount <= 0f) return false;
        // Clearing the window lets every rapid weapon hit land. Otherwise a second hit within the
        // window after the first would be reduced or ignored.
        target.invulnerableTime = 0;
        return target.hurt(source, amount);
    }

    /**
     * Add attribute-aware impact velocity. Sets {@code hurtMarked} only when a
     * nonzero push remains.
     */
    public static void extraKnockback(Entity target, Vec3 direction, double horizontal, double vertical) {
        // Vertical lift is skipped whenever horizontal is 0, because it is scaled by the same
        // resisted amount.
        if (horizontal <= 0.0 || !target.isAlive()) return;
        double resistance = target instanceof LivingEntity living
                ? living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0.0;
        // Example: horizontal 0.8 with resistance 0.5 gives 0.4, and vertical 0.5 then pushes 0.5
        // × 0.4 = 0.2 upward.
        double amount = horizontal * Math.max(0.0, 1.0 - resistance);
        if (amount <= 0.0) return;
        Vec3 flat = new Vec3(direction.x, 0.0, direction.z);
        // A near-vertical direction leaves no horizontal component, so only the lift is applied.
        flat = flat.lengthSqr() < 1.0E-6 ? Vec3.ZERO : flat.normalize();
        target.push(flat.x * amount, vertical * amount, flat.z * amount);
        target.hurtMarked = true;
    }

    /**
     * Apply linear-falloff radial damage (at least a quarter of the maximum) to
     * living entities and Spatial Spheres around a point. Returns the living
     * entities found in range.
     */
    public static List<LivingEntity> areaDamage(Level level, Vec3 center, float damage, float radius,
                                                DamageSource source, @Nullable Entity attacker,
                                                @Nullable Entity excluded) {
        if (damage <= 0f || radius <= 0f) return List.of();
        // The box is a cube reaching radius in every direction. The filter then trims it to a
        // sphere measured from the feet position, plus half the entity's width.
        AABB box = new AABB(center, center).inflate(radius);
        List<LivingEntity> hit = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != excluded && e.isAlive()
                        && e.position().distanceTo(center) <= radius + e.getBbWidth() / 2.0F);
        for (LivingEntity e : hit) {
            double dist = e.getBoundingBox().getCenter().distanceTo(center);
            // Falloff uses the bounding-box centre. With radius 4, a distance of 2 gives a factor
            // of 0.5, while a distance of 3.5 gives 0.125, which is raised to the 0.25 floor.
            float factor = (float) Math.max(0.25, 1.0 - (dist / radius));
            hurt(e, source, damage * factor, attacker);
        }
        // Spatial spheres are damaged as well.
        for (SpatialSphereEntity sphere : level.getEntitiesOfClass(SpatialSphereEntity.class, box,
                s -> s != excluded && s.isAlive()
                        && s.position().distanceTo(center) <= radius + 0.5)) {
            // Spheres use their position for both selection (with a 0.5 allowance) and falloff.
            float factor = (float) Math.max(0.25, 1.0 - (sphere.position().distanceTo(center) / radius));
            hurt(sphere, source, damage * factor, attacker);
        }
        // The list holds every living entity selected, including any that hurt() refused, such as
        // the attacker itself when it is not the excluded entity.
        return hit;
    }
}
