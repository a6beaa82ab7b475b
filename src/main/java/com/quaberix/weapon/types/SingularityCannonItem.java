/*
 * Fires an energy cannon that forms a block-capturing sphere at the aimed point, or places warp
 * portals when the PORTAL modifier is present. In absorb modes the fire mode picks a
 * SingularityMode, which sets the energy cost in stats and the radius and block limit in shoot. A
 * black-hole block inside the radius takes priority over the sphere and is detonated instead. With
 * PORTAL, the fire mode is locked and the trigger places portal A. The use key places portal B by
 * setting portalB in the shared trigger state around tryFire. Sneak-use closes portals.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.entity.WarpPortalEntity;
import com.quaberix.modifier.ModifierStat;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.SingularityMode;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponServerHandler;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SingularityCannonItem extends WeaponItem {
    public SingularityCannonItem(Properties properties) {
        super(
                properties, OAWConfig.SINGULARITY_CANNON, WeaponType.ENERGY, WeaponColors.SINGULARITY_CANNON,
                List.of(FireMode.ABSORB, FireMode.ABSORB_DOUBLE, FireMode.ABSORB_TRIPLE),
                null);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag flag) {
        // The two lines go in right after the first line super adds. List.add needs the index
        // within the list size, so super must add at least one line.
        int insertionPoint = tooltipComponents.size();
        super.appendHoverText(stack, context, tooltipComponents, flag);
        if (!portal(stack)) {
            tooltipComponents.add(
                    insertionPoint + 1,
                    Component.translatable("tooltip.oaw.singularity.safe_capture")
                            .withStyle(ChatFormatting.AQUA));
            tooltipComponents.add(
                    insertionPoint + 2,
                    Component.translatable("tooltip.oaw.singularity.safe_release")
                            .withStyle(ChatFormatting.GRAY));
        }
    }

    private static boolean portal(ItemStack s) {
        return ModifierSystem.has(s, OAWModifiers.PORTAL);
    }

    @Override
    public FireMode getFireMode(ItemStack stack) {
        // PORTAL overrides whatever absorb mode is stored on the stack.
        return portal(stack) ? FireMode.PORTAL : super.getFireMode(stack);
    }

    @Override
    public void cycleFireMode(ServerPlayer player, ItemStack stack) {
        // With PORTAL there is only one mode, so cycling just reports that instead of changing
        // anything.
        if (portal(stack)) {
            message(player, Component.translatable("message.oaw.single_mode", FireMode.PORTAL.displayName()));
        } else {
            super.cycleFireMode(player, stack);
        }
    }

    @Override
    public WeaponStats stats(ItemStack stack) {
        WeaponStats base = super.stats(stack);
        // Portal shots keep the base energy cost; only absorb modes are repriced.
        if (portal(stack)) {
            return base;
        }
        SingularityMode mode = SingularityMode.forFireMode(getFireMode(stack));
        // Example: a mode energy of 1000 with an energy factor of 0.8 costs 800 per shot.
        long cost = Math.round((double) mode.energy
                * ModifierSystem.factor(stack, ModifierStat.ENERGY_PER_SHOT));
        return base.withEnergyPerShot(cost);
    }

    @Override
    public boolean usesAim() {
        return true;
    }

    @Override
    public void onTriggerPressed(ServerPlayer player, ItemStack stack, TriggerState state) {
        // The trigger always places portal A, so the flag is cleared before delegating in case
        // shoot reads it.
        state.portalB = false;
        super.onTriggerPressed(player, stack, state);
    }

    @Override
    public void onUsePressed(ServerPlayer player, ItemStack stack, TriggerState state) {
        // Without PORTAL the use key does nothing here.
        if (!portal(stack)) {
            return;
        }
        // shoot reads this flag from the shared state, so it must be set before tryFire and
        // cleared after it.
        state.portalB = true;
        tryFire(player, stack, state, FireMode.PORTAL, true);
        state.portalB = false;
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats s, FireMode m, boolean aim) {
        if (portal(stack)) {
            // The portal side comes from the trigger state, not from a parameter, which ties this
            // to onTriggerPressed and onUsePressed.
            placePortal(player, stack, s, WeaponServerHandler.state(player).portalB);
            return;
        }
        SingularityMode mode = SingularityMode.forFireMode(m);
        // Base radius from config times the mode multiplier.
        float radius = (float) OAWConfig.d(OAWConfig.SINGULARITY_MAX_RADIUS)
                * mode.radiusMultiplier;
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        Vec3 muzzle = WeaponRaycast.muzzle(player);
        int color = getColor(stack);
        WeaponEffects.effect(player.level(), muzzle.add(view.scale(1.80D)), color, EffectPayload.SINGULARITY_FIRE, 1.25F);
        WeaponEffects.play(player.level(), player.position(), OAWSounds.SINGULARITY_FIRE.get(), 1.5F, 1.0F);
        HitResult hit = WeaponRaycast.trace(player.level(), player, eye, view, s.range());
        // A miss puts the center at full range along the view line.
        Vec3 center = hit.getType() == HitResult.Type.MISS
                ? eye.add(view.scale(s.range()))
                : hit.getLocation();
        BlockPos blackHole = findBlackHole(player.serverLevel(), hit, center, radius);
        // A black hole in range replaces the sphere entirely; no SpatialSphereEntity is spawned.
        if (blackHole != null) {
            detonateBlackHole(player, blackHole);
            WeaponEffects.beam(player.level(), muzzle, Vec3.atCenterOf(blackHole), color, BeamPayload.SINGULARITY);
            return;
        }
        // Keep the sphere from forming around the shooter
        if (center.distanceTo(eye) < radius + 1.5D) {
            // Example: with radius 4 and a hit 3 blocks from the eye, the center moves to 5.5
            // blocks along the view.
            center = eye.add(view.scale(radius + 1.5D));
        }
        // Lifetime is configured in seconds and converted to ticks; the capture limit is the
        // mode's share of the configured maximum block count.
        player.level().addFreshEntity(SpatialSphereEntity.create(
                player.level(),
                player,
                center,
                radius,
                (int) Math.round(OAWConfig.d(OAWConfig.SINGULARITY_LIFETIME) * 20.0D))
                .withCaptureLimit(mode.blockLimit(
                        OAWConfig.i(OAWConfig.SINGULARITY_MAX_BLOCKS))));
        WeaponEffects.beam(player.level(), muzzle, center, color, BeamPayload.SINGULARITY);
        WeaponEffects.effect(player.level(), center, color, EffectPayload.SINGULARITY_FORM, radius);
        WeaponEffects.play(player.level(), center, OAWSounds.SINGULARITY_FORM.get(), 2.2F, 1.0F);
    }

    /**
     * Matches blocks by registry id: a fixed namespace plus a path starting with black_hole.
     */
    private static boolean isBlackHole(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return "oritech".equals(id.getNamespace()) && id.getPath().startsWith("black_hole");
    }

    @Nullable
    private static BlockPos findBlackHole(
            ServerLevel level,
            HitResult hit,
            Vec3 center,
            float radius) {
        if (hit instanceof BlockHitResult blockHit
                && isBlackHole(level.getBlockState(blockHit.getBlockPos()))) {
            return blockHit.getBlockPos();
        }
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(center);
        for (BlockPos p : BlockPos.betweenClosed(
                centre.offset(-r, -r, -r),
                centre.offset(r, r, r))) {
            if (Vec3.atCenterOf(p).distanceTo(center) > radius) {
                continue;
            }
            if (isBlackHole(level.getBlockState(p))) {
                // betweenClosed reuses one mutable position, so the match is copied before it
                // escapes the loop.
                return p.immutable();
            }
        }
        return null;
    }

    private void detonateBlackHole(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        Vec3 c = Vec3.atCenterOf(pos);
        float power = (float) OAWConfig.d(OAWConfig.SINGULARITY_BLACK_HOLE_POWER);
        // Terrain is affected only when terrain effects are on and this player may break the
        // block.
        boolean terrain = TerrainEffects.enabled()
                && TerrainEffects.mayBreak(level, player, pos, level.getBlockState(pos));
        if (terrain) {
            level.removeBlock(pos, false);
        }
        WeaponEffects.effect(level, c, 0x3048FF, EffectPayload.SINGULARITY_BURST, power);
        if (power > 0.0F) {
            EnergyParticleOptions flash =
                    EnergyParticleOptions.mote(0x829BFF, 0.75F);
            // terrain sets both the fire flag and whether the blast breaks blocks TNT-style;
            // otherwise the explosion uses NONE interaction.
            level.explode(
                    player,
                    null,
                    null,
                    c.x,
                    c.y,
                    c.z,
                    power,
                    terrain,
                    terrain
                            ? Level.ExplosionInteraction.TNT
                            : Level.ExplosionInteraction.NONE,
                    flash,
                    flash,
                    OAWSounds.SINGULARITY_FORM);
        } else {
            // With zero or negative power there is no explosion, only the sound.
            WeaponEffects.play(level, c, OAWSounds.SINGULARITY_FORM.get(), 2.2F, 1.0F);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use with PORTAL closes portals on the server and returns a success on both sides,
        // so super.use is never reached.
        if (player.isShiftKeyDown() && portal(stack)) {
            if (level instanceof ServerLevel server) {
                int closed = WarpPortalEntity.closeAll(server, player);
                if (player instanceof ServerPlayer sp) {
                    message(sp, Component.translatable(
                            closed > 0 ? "message.oaw.portals_closed" : "message.oaw.no_portals"));
                }
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return super.use(level, player, hand);
    }

    private void placePortal(ServerPlayer player, ItemStack stack, WeaponStats s, boolean portalB) {
        Vec3 eye = player.getEyePosition();
        // Portals use the straight view line, with no spread, clipped against blocks up to range.
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(s.range()));
        BlockHitResult hit = WeaponRaycast.clipBlocks(player.level(), eye, end, player);
        int color = portalB ? WarpPortalEntity.COLOR_B : WarpPortalEntity.COLOR_A;
        // Only a block face can hold a portal; a miss reports the failure and returns before
        // anything is placed.
        if (hit.getType() != HitResult.Type.BLOCK) {
            message(player, Component.translatable("message.oaw.no_surface"));
            // Refund the energy spent on the failed placement
            EnergySystem.insert(stack, s.energyPerShot(), s.energyCapacity());
            return;
        }
        WarpPortalEntity.place(player.serverLevel(), player, hit, portalB);
        WeaponEffects.beam(player.level(), WeaponRaycast.muzzle(player), hit.getLocation(), color, BeamPayload.LASER);
        WeaponEffects.effect(
                player.level(), WeaponRaycast.muzzle(player).add(player.getLookAngle().scale(1.80D)),
                color, EffectPayload.SINGULARITY_FIRE, 0.85F);
        // Portal B plays at a lower pitch than portal A so the two placements sound different.
        WeaponEffects.play(
                player.level(), player.position(), OAWSounds.SINGULARITY_FIRE.get(),
                1.05F, portalB ? 0.9F : 1.08F);
    }

    @Override
    protected float recoil() {
        return 4.0F;
    }

    @Override
    protected float muzzleFlashScale() {
        return 2.5F;
    }
}
