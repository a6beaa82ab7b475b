package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.entity.StasisFieldEntity;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.DamageSystem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Mass Driver.
 * <p>
 * Primary (LIGHT): hit targets get light-mass alteration, and a terrain hit rips
 * nearby blocks loose and launches them upward as light-mass falling blocks.
 * <p>
 * Alternate (HEAVY): a light-mass falling block on the ray is made heavy; otherwise
 * hit targets get heavy-mass alteration, and a terrain hit presses the ground down.
 */
public class MassDriverItem extends WeaponItem {
    public MassDriverItem(Item.Properties properties) {
        // Both modes are listed, but each button fires its own mode directly, so the stored fire
        // mode is never what picks LIGHT or HEAVY.
        super(properties, OAWConfig.MASS_DRIVER, WeaponType.ENERGY, WeaponColors.MASS_DRIVER, List.of(FireMode.HEAVY, FireMode.LIGHT), null);
    }

    @Override
    public boolean usesAim() {
        return false;
    }

    @Override
    public void onTriggerPressed(ServerPlayer player, ItemStack stack, TriggerState state) {
        // The trigger always fires LIGHT, whatever fire mode is stored on the stack.
        tryFire(player, stack, state, FireMode.LIGHT, true);
    }

    @Override
    public void onUsePressed(ServerPlayer player, ItemStack stack, TriggerState state) {
        // The use button always fires HEAVY.
        tryFire(player, stack, state, FireMode.HEAVY, true);
    }

    @Override
    public void cycleFireMode(ServerPlayer player, ItemStack stack) {
        // Mode cycling has nothing to switch, so it only tells the player which button fires which
        // mode.
        message(player, Component.translatable("message.oaw.mass_driver_buttons"));
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        Vec3 start = player.getEyePosition();
        Vec3 direction = WeaponRaycast.direction(player, spread(stats, aiming), player.getRandom());
        HitResult block = WeaponRaycast.trace(player.level(), player, start, direction, stats.range());
        // A miss ends the beam at full range along the spread direction.
        Vec3 end = block.getType() == HitResult.Type.MISS ? start.add(direction.scale(stats.range())) : block.getLocation();
        int color = getColor(stack);
        WeaponEffects.beam(player.level(), WeaponRaycast.muzzle(player), end, color, BeamPayload.WAVE);
        // Mass Stasis — spawns a stasis field at the impact point instead of the normal shot.
        if (ModifierSystem.has(stack, OAWModifiers.STASIS)) {
            // On a block hit the field center is pulled half a block back toward the shooter so it
            // is not centered inside the block. Entity hits and misses use the end point as is.
            Vec3 center = block.getType() == HitResult.Type.BLOCK ? end.subtract(direction.scale(0.5D)) : end;
            player.level().addFreshEntity(StasisFieldEntity.create(player.level(), player, center, 4.5F, 120));
            WeaponEffects.play(player.level(), player, OAWSounds.MASS_DRIVER_FIRE.get(), 0.95F, 0.94F);
            return; // the stasis field replaces the rest of the shot
        }
        WeaponEffects.play(player.level(), player, OAWSounds.MASS_DRIVER_FIRE.get(), 0.9F, mode == FireMode.HEAVY ? 0.87F : 1.05F);
        boolean heavy = mode == FireMode.HEAVY;
        if (heavy) {
            // A light-mass falling block on the beam is made heavy instead of the normal hit.
            net.minecraft.world.entity.item.FallingBlockEntity lightBlock = lightBlockOnRay(player, start, end);
            // The conversion ends the shot, so no terrain or entity effect follows, but energy is
            // still recovered.
            if (lightBlock != null) {
                MassAlteration.makeHeavy(lightBlock);
                recoverEnergy(stack, stats);
                return;
            }
        }
        if (block.getType() == HitResult.Type.BLOCK) {
            // Terrain hit: heavy shots press the ground down, light shots launch blocks.
            if (heavy) crushBlocks(player, end); else launchBlocks(player, end);
        }
        // Spatial spheres always take at least 4 damage.
        if (block instanceof EntityHitResult ehr && ehr.getEntity() instanceof SpatialSphereEntity sphere) {
            DamageSystem.hurt(sphere, DamageSystem.source(player.level(), OAWDamageTypes.MASS, player, player),
                    Math.max(4.0F, stats.damage()), player);
        }
        if (block instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity target
                && DamageSystem.canDamage(player, target)) {
            DamageSystem.hurt(target, DamageSystem.source(player.level(), OAWDamageTypes.MASS, player, player),
                    stats.damage(), player);
            MassAlteration.apply(target, heavy, player);
            recoverEnergy(stack, stats);   // an actual target was hit — energy flows back
        }
    }

    /** The nearest light-mass falling block the ray passes through, or null. */
    @Nullable
    private static net.minecraft.world.entity.item.FallingBlockEntity lightBlockOnRay(ServerPlayer player, Vec3 start, Vec3 end) {
        net.minecraft.world.entity.item.FallingBlockEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The query box is widened by 1 so entities near the segment are considered, and the
        // shooter is excluded. The ray ends at the terrain hit, so blocks behind it are never
        // found.
        for (net.minecraft.world.entity.Entity e : player.level().getEntities(player,
                new net.minecraft.world.phys.AABB(start, end).inflate(1.0),
                MassAlteration::isLightBlock)) {
            // Each entity's box is widened by 0.3 so near misses still count. The nearest is
            // picked by squared distance from the eye.
            java.util.Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(start, end);
            if (hit.isPresent() && hit.get().distanceToSqr(start) < bestDist) {
                bestDist = hit.get().distanceToSqr(start);
                best = (net.minecraft.world.entity.item.FallingBlockEntity) e;
            }
        }
        return best;
    }

    /** LIGHT terrain hit: rips up to 10 nearby blocks loose and launches them upward as light-mass falling blocks. */
    private void launchBlocks(ServerPlayer player, Vec3 origin) {
        // This is a no-op when terrain effects are disabled.
        if (!TerrainEffects.enabled()) return;
        ServerLevel level = player.serverLevel();
        double maxHardness = OAWConfig.d(OAWConfig.GRAVITY_MAX_HARDNESS);
        java.util.List<net.minecraft.core.BlockPos> candidates =
                TerrainEffects.candidates(level, player, origin, 1.8D, maxHardness, null, 0.0D);
        int launched = 0;
        for (net.minecraft.core.BlockPos cell : candidates) {
            // Only successful rips count toward the cap of 10, so failed candidates do not use it
            // up.
            if (launched >= 10) break;
            // Cells within half a block of the shooter are skipped so nothing is launched into the
            // player.
            if (player.getBoundingBox().inflate(0.5D).intersects(new net.minecraft.world.phys.AABB(cell))) continue;
            net.minecraft.world.entity.item.FallingBlockEntity block =
                    TerrainEffects.rip(level, cell, level.getBlockState(cell), new Vec3(0.0D, 0.8D, 0.0D), 2.0F);
            if (block != null) {
                MassAlteration.makeLight(block);
                launched++;
            }
        }
        if (launched > 0) {
            // The color comes from the main-hand item, not the stack that fired.
            WeaponEffects.effect(level, origin, getColor(player.getMainHandItem()), EffectPayload.SHOCKWAVE, 2.8F);
            WeaponEffects.play(level, origin, "entity.wind_charge.wind_burst", 1.0F, 1.2F);
        }
    }

    /** HEAVY terrain hit: within the radius, the topmost solid block of each column is
     *  pushed down one cell (two near the center), leaving air above it, and every
     *  entity nearby is pushed downward. A column is skipped if any block the descent
     *  passes cannot be affected. */
    private void crushBlocks(ServerPlayer player, Vec3 origin) {
        if (!TerrainEffects.enabled()) return;
        ServerLevel level = player.serverLevel();
        double maxHardness = OAWConfig.d(OAWConfig.GRAVITY_MAX_HARDNESS);
        final double radius = 2.3D;
        net.minecraft.core.BlockPos center = net.minecraft.core.BlockPos.containing(origin);
        // r = ceil(2.3) = 3 bounds the square. Only columns with horizontal distance ≤ 2.3 are
        // used: (2,1) at 2.24 is in, (2,2) at 2.83 is out.
        int r = (int) Math.ceil(radius);
        int compressed = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > radius) continue;
                // Columns near the center are pushed deeper.
                int depth = dist < 1.3D ? 2 : 1;
                // Find the topmost solid surface block in this column.
                net.minecraft.core.BlockPos top = null;
                // The scan runs from 2 above to 3 below the hit cell. Cells holding any fluid
                // count as not solid, and a column with nothing solid in this range is skipped.
                for (int dy = 2; dy >= -3; dy--) {
                    net.minecraft.core.BlockPos p = center.offset(dx, dy, dz);
                    net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
                    if (!s.isAir() && !s.canBeReplaced() && s.getFluidState().isEmpty()) { top = p; break; }
                }
                if (top == null) continue;
                // A column is skipped when the shooter's box overlaps the cell above its surface.
                if (player.getBoundingBox().intersects(new net.minecraft.world.phys.AABB(top.above()))) continue;
                net.minecraft.world.level.block.state.BlockState topState = level.getBlockState(top);
                // Every block the descent passes must be air, replaceable or affectable;
                // otherwise this column is left alone.
                net.minecraft.core.BlockPos deep = top.below(depth);
                // The surface block itself must pass canAffect. The cells below may instead be air
                // or replaceable without that check.
                boolean column = TerrainEffects.canAffect(level, player, top, topState, maxHardness);
                for (int d = 1; d <= depth && column; d++) {
                    net.minecraft.core.BlockPos p = top.below(d);
                    net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
                    column = s.isAir() || s.canBeReplaced()
                            || TerrainEffects.canAffect(level, player, p, s, maxHardness);
                }
                if (!column) continue;
                // A replaceable non-air block above the surface is broken first.
                net.minecraft.core.BlockPos above = top.above();
                if (level.getBlockState(above).canBeReplaced() && !level.getBlockState(above).isAir()) {
                    // The replaceable block is broken so it is not left floating once the surface
                    // drops.
                    TerrainEffects.breakWithEnergy(level, above, false, player, 0xFF6A3A);
                }
                // Clear the cells from the surface down, then place the surface block at the bottom.
                for (int d = 0; d < depth; d++) {
                    level.setBlock(top.below(d), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                level.setBlock(deep, topState, Block.UPDATE_ALL);
                compressed++;
            }
        }
        if (compressed > 0) {
            // Particles and sounds, then everything nearby is pushed downward.
            WeaponEffects.particles(level, com.quaberix.particle.EnergyParticleOptions.mote(0xFF6A3A, 0.24F),
                    origin, 18, radius * 0.5D, 0.05D);
            WeaponEffects.effect(level, origin, 0xFF6A3A, EffectPayload.EXPLOSION, (float) radius + 0.5F);
            WeaponEffects.play(level, origin, "item.mace.smash_ground_heavy", 1.3F, 0.6F);
            WeaponEffects.play(level, origin, "block.anvil.land", 0.8F, 0.5F);
            // Entities are pushed only if at least one column moved. The box reaches the full
            // radius horizontally and 2 blocks vertically, and the shooter is excluded.
            for (net.minecraft.world.entity.Entity entity : level.getEntities(player,
                    new net.minecraft.world.phys.AABB(origin, origin).inflate(radius, 2.0D, radius))) {
                entity.setDeltaMovement(entity.getDeltaMovement().add(0.0D, -0.6D, 0.0D));
                // This flags the velocity change to be sent to clients.
                entity.hurtMarked = true;
            }
        }
    }

    @Override
    protected float recoil() {
        return 2.0F;
    }

    @Override
    protected float muzzleFlashScale() {
        return 1.6F;
    }
}
