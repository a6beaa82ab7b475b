/*
 * Gives mobs killed by these damage types, or under disintegration, a client-side death effect and
 * removes the body at once. On a server-side death, onDeath picks a style, a color and a direction
 * from the damage source, sends them to players tracking the body, and queues the entity.
 * onServerTick then removes queued entities that are still dying and empties the queue. The shared
 * static list links the two handlers, so removal waits for the next post-tick event.
 */
package com.quaberix.util;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.network.DeathFxPayload;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEffects;
import com.quaberix.weapon.WeaponItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class DeathEffects {
    public enum Style {
        CHUNKS, BIG_CHUNKS, SHRAPNEL, ASH, ICE, CHARRED, IMPLODE, DISSOLVE, SPLAT;
        /**
         * Maps a wire id back to a style; ids outside the enum fall back to CHUNKS.
         */
        public static Style byId(int id) {
            Style[] v = values();
            return id >= 0 && id < v.length ? v[id] : CHUNKS;
        }
    }
    /**
     * Filled by onDeath and drained by onServerTick, both server-side.
     */
    private static final List<LivingEntity> PENDING_REMOVAL = new ArrayList<>();
    private DeathEffects() {}

    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Skips cancelled deaths, the client side and a disabled config option.
        if (event.isCanceled() || dead.level().isClientSide
                || !OAWConfig.get(OAWConfig.DEATH_EFFECTS)) return;
        // Players, armor stands and boss-tagged types keep normal death.
        if (dead instanceof Player || dead instanceof ArmorStand || dead.getType().is(Tags.EntityTypes.BOSSES)) return;
        DamageSource source = event.getSource();
        Style style = styleFor(dead, source);
        if (style == null) return;
        int color = colorFor(style, dead, source);
        Vec3 dir = direction(dead, source);
        PacketDistributor.sendToPlayersTrackingEntity(dead, new DeathFxPayload(dead.getId(),
                        (byte) style.ordinal(), color, (float) dir.x, (float) dir.y, (float) dir.z));
        PENDING_REMOVAL.add(dead);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING_REMOVAL.isEmpty()) return;
        for (LivingEntity e : PENDING_REMOVAL)
            if (!e.isRemoved() && e.isDeadOrDying()) e.remove(Entity.RemovalReason.KILLED);
        PENDING_REMOVAL.clear();
    }

    @Nullable private static Style styleFor(LivingEntity dead, DamageSource source) {
        // Mass damage gets no effect. Disintegration overrides the damage type; after that the
        // first matching type wins, and kinetic hits from the railgun get the larger chunks.
        if (source.is(OAWDamageTypes.MASS)) return null;
        if (dead.hasEffect(OAWEffects.DISINTEGRATION)) return Style.DISSOLVE;
        String weapon = weaponOf(source);
        if (source.is(OAWDamageTypes.ANTIMATTER)) return Style.SHRAPNEL;
        if (source.is(OAWDamageTypes.PLASMA)) return Style.ASH;
        if (source.is(OAWDamageTypes.CRYO)) return Style.ICE;
        if (source.is(OAWDamageTypes.ARC)) return Style.CHARRED;
        if (source.is(OAWDamageTypes.GRAVITY)) return Style.IMPLODE;
        if (source.is(OAWDamageTypes.ENERGY)) return Style.DISSOLVE;
        if (source.is(OAWDamageTypes.KINETIC)) return "railgun".equals(weapon) ? Style.BIG_CHUNKS : Style.CHUNKS;
        return null;
    }

    @Nullable private static String weaponOf(DamageSource source) {
        // An antimatter orb is identified by its projectile; otherwise the attacker's held weapon
        // model name is used.
        if (source.getDirectEntity() instanceof EnergyProjectile projectile
                && projectile.getKind() == ProjectileKind.ANTIMATTER_ORB) return "antimatter_launcher";
        if (source.getEntity() instanceof LivingEntity attacker
                && attacker.getMainHandItem().getItem() instanceof WeaponItem weapon) return weapon.modelName();
        return null;
    }

    private static int colorFor(Style style, LivingEntity dead, DamageSource source) {
        return switch (style) {
            // Chunk styles take the weapon's color and fall back to a fixed color per style only
            // when no weapon is found; all other styles use fixed colors.
            case CHUNKS, BIG_CHUNKS -> weaponColor(source, style == Style.BIG_CHUNKS ? 0x4FC8FF : 0x39FF6A);
            case SHRAPNEL -> 0xFF8A1E;
            case ASH -> 0xB04DFF;
            case ICE -> 0x7FE8FF;
            case CHARRED -> 0x35E6FF;
            case IMPLODE -> 0x5A1E8C;
            case DISSOLVE -> dead.hasEffect(OAWEffects.DISINTEGRATION) ? 0x59DFFF : 0xB98CFF;
            case SPLAT -> 0x2EC4B6;
        };
    }

    private static int weaponColor(DamageSource source, int fallback) {
        // Masking keeps the low 24 RGB bits and drops any alpha byte.
        if (source.getDirectEntity() instanceof EnergyProjectile projectile) return projectile.getKind().color & 0xFFFFFF;
        if (source.getEntity() instanceof LivingEntity attacker
                && attacker.getMainHandItem().getItem() instanceof WeaponItem weapon)
            return weapon.getColor(attacker.getMainHandItem()) & 0xFFFFFF;
        return fallback;
    }

    private static Vec3 direction(LivingEntity dead, DamageSource source) {
        Entity direct = source.getDirectEntity();
        Vec3 v = null;
        // A separate moving entity's velocity is used when it is faster than 0.01 blocks per tick
        // (squared length above 1E-4). Otherwise the push runs from the attacker's eyes to the
        // body's center, or else from the source position. A zero or missing vector falls back to
        // straight up.
        if (direct != null && direct != source.getEntity() && direct.getDeltaMovement().lengthSqr() > 1E-4)
            v = direct.getDeltaMovement();
        else if (source.getEntity() != null) v = dead.getBoundingBox().getCenter().subtract(source.getEntity().getEyePosition());
        else if (source.getSourcePosition() != null) v = dead.getBoundingBox().getCenter().subtract(source.getSourcePosition());
        return v == null || v.lengthSqr() < 1E-6 ? new Vec3(0, 1, 0) : v.normalize();
    }
}
