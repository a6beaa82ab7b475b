/*
 * Fires a shot that phases through blocks. It walks the aim ray and records where it enters each
 * solid, breakable block, until an unbreakable block or the block allowance stops it. It then
 * damages entities on the line up to that stop, and each hit is weakened by the falloff once for
 * every block crossed before it. The fire mode sets the allowance, pierce count, damage multiplier
 * and beam style.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.DamageSystem;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Phase rifle — kinetic weapon whose shots pass through solid blocks.
 * <p>
 * A shot passes through up to a configured number of breakable blocks, each one
 * crossed reducing the damage. A charged shot passes through two more blocks,
 * deals multiplied damage and pierces several targets.
 */
public class PhaseRifleItem extends WeaponItem {
    public PhaseRifleItem(Item.Properties properties) {
        super(properties, OAWConfig.PHASE_RIFLE, WeaponType.KINETIC, WeaponColors.PHASE_RIFLE,
                List.of(FireMode.SEMI, FireMode.AUTO, FireMode.CHARGED), OAWItems.PHASE_ROUND);
    }

    @Override
    public int getChargeTicks(ItemStack stack) {
        // Converts the configured seconds to ticks at 20 per second, so 1.5 s gives 30. The floor
        // of 1 keeps a zero or tiny setting from giving no charge time, and every other mode
        // returns 0.
        return getFireMode(stack) == FireMode.CHARGED
                ? Math.max(1, (int) Math.round(OAWConfig.d(OAWConfig.PHASE_CHARGE_TIME) * 20.0D)) : 0;
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        Level level = player.level();
        boolean charged = mode == FireMode.CHARGED;
        // Disruptor — shots no longer pass through any block.
        boolean disruptor = com.quaberix.modifier.ModifierSystem.has(stack, com.quaberix.modifier.OAWModifiers.DISRUPTOR);
        // With a config value of 3, a charged shot may cross 5 blocks and a normal shot 3. With
        // Disruptor the first solid block ends the ray.
        int maxBlocks = disruptor ? 0 : OAWConfig.i(OAWConfig.PHASE_MAX_BLOCKS) + (charged ? 2 : 0);
        float blockFalloff = (float) OAWConfig.d(OAWConfig.PHASE_BLOCK_FALLOFF);
        Vec3 start = player.getEyePosition();
        Vec3 direction = WeaponRaycast.direction(player, spread(stats, aiming), player.getRandom());
        double maxRange = stats.range();

        // Walk the ray: track phaseable blocks and the distance where the ray stops.
        java.util.List<Double> blockEntries = new java.util.ArrayList<>();
        double endDist = maxRange;
        net.minecraft.core.BlockPos lastBlock = null;
        double step = 0.1D;
        for (double d = 0.0D; d < maxRange; d += step) {
            Vec3 at = start.add(direction.scale(d));
            net.minecraft.core.BlockPos cell = net.minecraft.core.BlockPos.containing(at);
            // Samples that land in the same cell as the previous one are skipped, so a block that
            // spans several samples counts only once toward the allowance and the falloff.
            if (cell.equals(lastBlock)) continue;
            lastBlock = cell;
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(cell);
            // Blocks with no collision shape, such as air, are passed freely and never count.
            if (state.getCollisionShape(level, cell).isEmpty()) continue;
            // The allowance is checked before the entry is added, so the first block past the
            // allowance ends the ray at the distance where it is entered. A negative destroy speed
            // marks an unbreakable block.
            if (state.getDestroySpeed(level, cell) < 0.0F || blockEntries.size() >= maxBlocks) {
                endDist = d; // hard stop — shot dies visually here
                break;
            }
            // The entry distance is later compared with each target's distance to count the blocks
            // in front of it.
            blockEntries.add(d);
            com.quaberix.util.WeaponEffects.particles(level,
                    com.quaberix.particle.EnergyParticleOptions.mote(getColor(stack), 0.13F), at, 4, 0.1D, 0.05D);
        }

        // If the walk never hit a stop, the end lies at full range.
        Vec3 end = start.add(direction.scale(endDist));
        // Collect entities along the travel line (pierce = how many we may hit).
        java.util.List<net.minecraft.world.phys.EntityHitResult> hits =
                WeaponRaycast.entitiesAlong(level, player, start, end, target -> DamageSystem.canDamage(player, target));
        int pierce = charged ? OAWConfig.i(OAWConfig.PHASE_CHARGED_PIERCE) : 1;
        float base = stats.damage() * (charged ? (float) OAWConfig.d(OAWConfig.PHASE_CHARGED_MULTIPLIER) : 1.0F);
        net.minecraft.world.damagesource.DamageSource source =
                DamageSystem.source(level, OAWDamageTypes.ENERGY, player, player);
        int color = getColor(stack);
        boolean scored = false;
        // Non-charged shots have a pierce of 1, so at most the first entry in hits is damaged.
        // Charged shots damage up to the configured pierce count.
        for (int i = 0; i < hits.size() && i < pierce; i++) {
            net.minecraft.world.phys.EntityHitResult hit = hits.get(i);
            // Each block crossed before this target reduces the damage.
            double toTarget = hit.getLocation().distanceTo(start);
            int crossed = (int) blockEntries.stream().filter(d -> d < toTarget).count();
            // For example, with base 10, falloff 0.7 and two blocks entered before the target, the
            // damage is 10 × 0.7² = 4.9. A target with no blocks in front takes the full 10.
            float damage = base * (float) Math.pow(blockFalloff, crossed);
            if (DamageSystem.hurt(hit.getEntity(), source, damage, player)) {
                scored = true;
                // Disruptor — living targets get disintegration and a conversion condition.
                if (disruptor && hit.getEntity() instanceof LivingEntity skewered) {
                    skewered.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            com.quaberix.registry.OAWEffects.DISINTEGRATION, 120, 0, false, false, true));
                    com.quaberix.weapon.system.ConversionEffects.condition(skewered,
                            com.quaberix.network.ConditionPayload.DISRUPTOR, 12);
                }
            }
            com.quaberix.util.WeaponEffects.effect(level, hit.getLocation(), color,
                    com.quaberix.network.EffectPayload.IMPACT, charged ? 1.4F : 0.8F);
            // Moves the beam end to the struck body. A charged beam still runs to where the ray
            // stopped.
            if (!charged) end = hit.getLocation(); // a regular shot dies on its first body
        }
        // Energy comes back only when at least one hurt call reported success, not merely on
        // contact.
        if (scored) recoverEnergy(stack, stats);
        com.quaberix.util.WeaponEffects.beam(level, WeaponRaycast.muzzle(player), end, color,
                charged ? com.quaberix.network.BeamPayload.RAIL : com.quaberix.network.BeamPayload.LASER);
        com.quaberix.util.WeaponEffects.play(level, player, OAWSounds.PHASE_FIRE.get(),
                charged ? 1.05F : 0.68F, charged ? 0.9F : 1.03F);
    }

    @Override
    protected float recoil() {
        return 1.2F;
    }
}
