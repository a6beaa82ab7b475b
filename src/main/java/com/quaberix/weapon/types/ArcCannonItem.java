/*
 * Electric weapon that hits by hitscan: each shot traces a ray from the eye. A spatial sphere that
 * is hit takes damage directly, and a miss or invalid hit only draws a beam. Otherwise FOCUS mode
 * strikes the first valid living target alone, and any other case chains from it to nearby targets
 * with damage falling off per hop. TESLA_BEAM turns a held trigger into continuous fire through
 * serverTick and throttles the sound using a tick stored in the player's shared TriggerState.
 * TESLA_OVERLOAD widens the chain and stuns targets instead of zapping them. Energy is recovered
 * only when some target actually took damage.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.effect.ZappedEffect;
import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponServerHandler;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.ConversionEffects;
import com.quaberix.weapon.system.DamageSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ArcCannonItem extends WeaponItem {
    public ArcCannonItem(Item.Properties p) { super(p, OAWConfig.ARC_CANNON, WeaponType.ENERGY, WeaponColors.ARC_CANNON, List.of(FireMode.CHAIN, FireMode.FOCUS), null); }
    /**
     * Armor stands and entities owned by the shooter are rejected before the general damage check.
     * The same test filters both the first hit and every chain candidate.
     */
    private static boolean isValidTarget(ServerPlayer player, LivingEntity entity) {
        if (entity instanceof ArmorStand || entity instanceof OwnableEntity ownable && ownable.getOwner() == player) return false;
        return DamageSystem.canDamage(player, entity);
    }
    // The tesla beam keeps firing for as long as the trigger is held.
    @Override public void serverTick(ServerPlayer player, ItemStack stack, TriggerState trigger) { super.serverTick(player, stack, trigger); if (trigger.attack && trigger.queuedShots == 0 && ModifierSystem.has(stack, OAWModifiers.TESLA_BEAM)) tryFire(player, stack, trigger, getFireMode(stack), false); }
    @Override protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        Vec3 eye = player.getEyePosition(), muzzle = WeaponRaycast.muzzle(player), direction = WeaponRaycast.direction(player, spread(stats, aiming), player.getRandom());
        var hit = WeaponRaycast.trace(player.level(), player, eye, direction, stats.range());
        // On a miss the endpoint is the full range along the jittered direction; otherwise it is
        // the traced hit location.
        Vec3 end = hit.getType() == HitResult.Type.MISS ? eye.add(direction.scale(stats.range())) : hit.getLocation(); int color = getColor(stack);
        boolean beam = ModifierSystem.has(stack, OAWModifiers.TESLA_BEAM);
        // While beaming, the sound plays at most once every 13 game ticks because each play pushes
        // nextTeslaSoundTick forward. For example, a play at tick 100 blocks further plays until
        // tick 113.
        if (beam) { TriggerState state = WeaponServerHandler.state(player); long now = player.level().getGameTime(); if (now >= state.nextTeslaSoundTick) { WeaponEffects.play(player.level(), player, OAWSounds.ARC_FIRE.get(), 0.48F, 1.04F); state.nextTeslaSoundTick = now + 13L; } }
        else WeaponEffects.play(player.level(), player, OAWSounds.ARC_FIRE.get(), 0.90F, mode == FireMode.FOCUS ? 0.94F : 1.0F);
        // A spatial sphere takes the base damage directly. The shot then ends before target
        // validation, chaining or energy recovery.
        if (hit instanceof EntityHitResult ballHit && ballHit.getEntity() instanceof SpatialSphereEntity ball) { WeaponEffects.beam(player.level(), muzzle, ball.position(), color, BeamPayload.ARC); DamageSystem.hurt(ball, DamageSystem.source(player.level(), OAWDamageTypes.ARC, player, player), stats.damage(), player); return; }
        // A hit that is not a valid living target draws a beam to the endpoint and stops. Sparks
        // appear only when something was hit and beam mode is off.
        if (!(hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity first && isValidTarget(player, first))) { WeaponEffects.beam(player.level(), muzzle, end, color, BeamPayload.ARC); if (hit.getType() != HitResult.Type.MISS && !beam) WeaponEffects.particles(player.level(), EnergyParticleOptions.spark(color, 0.12F), end, 12, 0.2, 0.3); return; }
        // periodic is true only when neither tesla modifier is present; zap uses it to decide
        // whether the zapped effect is applied.
        DamageSource source = DamageSystem.source(player.level(), OAWDamageTypes.ARC, player, player); float damage = stats.damage(); boolean overload = ModifierSystem.has(stack, OAWModifiers.TESLA_OVERLOAD), periodic = !beam && !overload;
        // Outside beam mode, FOCUS multiplies damage by the configured focus multiplier and
        // strikes only the first target. In beam mode, FOCUS falls through to the chain path.
        if (!beam && mode == FireMode.FOCUS) { if (!beam) damage *= (float) OAWConfig.d(OAWConfig.ARC_FOCUS_MULTIPLIER); WeaponEffects.beam(player.level(), muzzle, first.getBoundingBox().getCenter(), color, BeamPayload.ARC); if (zap(player, first, source, damage, color, !beam, periodic, overload)) recoverEnergy(stack, stats); return; }
        // Overload multiplies the chain range by 1.2 and raises the falloff to at least 0.85. For
        // example, a configured falloff of 0.7 becomes 0.85, so each hop keeps more damage. The
        // struck set stops any entity from being chained twice.
        int maxTargets = OAWConfig.i(OAWConfig.ARC_CHAIN_TARGETS); double chainRange = OAWConfig.d(OAWConfig.ARC_CHAIN_RANGE) * (overload ? 1.2D : 1.0D); float falloff = overload ? Math.max(0.85F, (float) OAWConfig.d(OAWConfig.ARC_CHAIN_FALLOFF)) : (float) OAWConfig.d(OAWConfig.ARC_CHAIN_FALLOFF); Set<LivingEntity> struck = new HashSet<>(); List<LivingEntity> chain = new ArrayList<>(); chain.add(first); struck.add(first); LivingEntity current = first;
        // Each hop picks the nearest candidate to the current link that is unstruck, alive, valid,
        // in line of sight and within chainRange. The box query is a cube, so the distanceTo check
        // trims it to a sphere. The loop stops at maxTargets or when no candidate qualifies.
        while (chain.size() < maxTargets) { LivingEntity from = current; LivingEntity next = player.level().getEntitiesOfClass(LivingEntity.class, new AABB(from.position(), from.position()).inflate(chainRange), candidate -> candidate != player && !struck.contains(candidate) && candidate.isAlive() && isValidTarget(player, candidate) && candidate.distanceTo(from) <= chainRange && from.hasLineOfSight(candidate)).stream().min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(from))).orElse(null); if (next == null) break; chain.add(next); struck.add(next); current = next; }
        Vec3 previous = muzzle; boolean hitAny = false;
        // Beams run link to link, starting at the muzzle, and damage is multiplied by falloff
        // after each target. For example, 10 damage with a falloff of 0.8 gives 10, 8, 6.4.
        for (LivingEntity target : chain) { Vec3 center = target.getBoundingBox().getCenter(); WeaponEffects.beam(player.level(), previous, center, color, BeamPayload.ARC); hitAny |= zap(player, target, source, damage, color, true, periodic, overload); damage *= falloff; previous = center; }
        if (hitAny) recoverEnergy(stack, stats);
    }
    /**
     * Returns whether damage landed. On a hit, overload stuns and periodic applies the zapped
     * effect; otherwise the zapped effect is removed. The impact effect plays whenever effects is
     * true, even if the damage failed.
     */
    private boolean zap(ServerPlayer player, LivingEntity target, DamageSource source, float damage, int color, boolean effects, boolean periodic, boolean overload) { boolean hurt = DamageSystem.hurt(target, source, damage, player); if (hurt) { if (overload) ConversionEffects.stun(target); else if (periodic) ZappedEffect.zap(target, 0); else target.removeEffect(OAWEffects.ZAPPED); } if (effects) WeaponEffects.effect(player.level(), target.getBoundingBox().getCenter(), color, EffectPayload.IMPACT, 1.0F); return hurt; }
    /**
     * Tesla beam cuts recoil to a third, so 2.5 becomes about 0.83.
     */
    @Override protected float recoil(ItemStack stack) { return recoil() * (ModifierSystem.has(stack, OAWModifiers.TESLA_BEAM) ? 1F / 3F : 1.0F); }
    @Override protected float recoil() { return 2.5F; }
    @Override protected int animationTransitionTicks() { return 0; }
}
