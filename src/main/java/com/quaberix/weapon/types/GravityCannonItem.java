/*
 * Implements a gravity weapon with two behaviours, chosen by whether the stack carries the kinetic
 * manipulator modifier. Without it, fire uses the current mode and the use key fires the other
 * one: REPULSOR pushes and hurts entities in a view cone and acts on nearby terrain, while
 * SINGULARITY spawns a GravityAnomalyEntity at the aim point. With it, the use key grabs through
 * KineticManipulator, firing while holding launches along the view, and releasing the use key lets
 * go. In that case reload and mode cycling are blocked and reload components are stripped every
 * tick. Holding state lives in the TriggerState that WeaponServerHandler keeps per player.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.GravityAnomalyEntity;
import com.quaberix.modifier.ModifierStat;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWComponents;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponServerHandler;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.DamageSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 重力炮。
 * <p>基础模式：斥力波（推开+伤害+对地形施力）；黑洞模式：在落点生成重力异常。
 * <p>「动能操控」模块：使用键抓取（KineticManipulator），抓取中开火或松开使用键时脱手，
 * 并禁用装填与火力模式切换。
 */
public class GravityCannonItem extends WeaponItem {

    /**
     * Lists REPULSOR first and SINGULARITY second, the only two modes that shoot tells apart.
     */
    public GravityCannonItem(Item.Properties properties) {
        super(properties, OAWConfig.GRAVITY_CANNON, WeaponType.ENERGY, WeaponColors.GRAVITY_CANNON,
                List.of(FireMode.REPULSOR, FireMode.SINGULARITY), null);
    }

    @Override public boolean usesAim() { return false; }

    @Override
    protected boolean needsCycleAfterShot(ItemStack stack) {
        // With the module installed no cycle is needed after a shot, so grab and launch shots can
        // follow each other directly.
        return !manipulator(stack);
    }

    @Override
    public boolean requiresManualCycle(ItemStack stack) {
        // The module forces false whatever the base class would decide; without it the base rule
        // applies unchanged.
        return !manipulator(stack) && super.requiresManualCycle(stack);
    }

    @Override
    public void onReloadPressed(ServerPlayer player, ItemStack stack) {
        if (!manipulator(stack)) super.onReloadPressed(player, stack);
    }

    /**
     * Read from the stack on every call with no cached copy, so adding or removing the module
     * takes effect on the next call.
     */
    private static boolean manipulator(ItemStack stack) {
        return ModifierSystem.has(stack, OAWModifiers.KINETIC_MANIPULATOR);
    }

    @Override
    public void onUsePressed(ServerPlayer player, ItemStack stack, TriggerState state) {
        if (manipulator(stack)) {
            // 按下=抓取。
            KineticManipulator.grab(player, stack, state);
        } else {
            // 无模块：使用键以另一种火力模式开火。
            FireMode next = getFireMode(stack) == FireMode.REPULSOR ? FireMode.SINGULARITY : FireMode.REPULSOR;
            // The alternate mode is SINGULARITY when REPULSOR is selected, and REPULSOR for any
            // other mode.
            tryFire(player, stack, state, next, true);
        }
    }

    @Override
    public void onUseReleased(ServerPlayer player, ItemStack stack, TriggerState state) {
        // Checks the holding state without checking the module, and passes null where shoot passes
        // a launch velocity.
        if (KineticManipulator.isHolding(state)) {
            KineticManipulator.release(player, state, null); // 释放抓取键 = 松手
        }
    }

    @Override
    public void serverTick(ServerPlayer player, ItemStack stack, TriggerState state) {
        // Removing both reload components before super.serverTick means the base tick never sees a
        // pending reload while the module is installed.
        if (manipulator(stack)) {
            // 有模块时不需要装填：清除装填状态。
            stack.remove(OAWComponents.RELOAD_REQUIRED.get());
            stack.remove(OAWComponents.RELOAD.get());
        }
        super.serverTick(player, stack, state);
        // Runs after the base tick, so the held object is updated with this tick's weapon state.
        if (KineticManipulator.isHolding(state)) KineticManipulator.tickHold(player, stack, state);
    }

    @Override
    public void cycleFireMode(ServerPlayer player, ItemStack stack) {
        if (manipulator(stack)) {
            // Names REPULSOR as the only mode, because shoot never reaches singularity while the
            // module is installed.
            message(player, Component.translatable("message.oaw.single_mode", FireMode.REPULSOR.displayName()));
            return;
        }
        super.cycleFireMode(player, stack);
    }

    // 有模块时：抓取中开火 → 沿视线抛出；未抓取时 → 斥力波。
    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        if (manipulator(stack)) {
            // shoot is given no TriggerState, so the per-player state is fetched from the handler.
            TriggerState state = WeaponServerHandler.state(player);
            if (KineticManipulator.isHolding(state)) {
                // The launch velocity is the unit view vector scaled by LAUNCH_SPEED.
                KineticManipulator.release(player, state, player.getViewVector(1.0F).scale(KineticManipulator.LAUNCH_SPEED));
            } else {
                repulse(player, stack, stats);
            }
            return;
        }
        if (mode == FireMode.SINGULARITY) singularity(player, stack, stats);
        else repulse(player, stack, stats);
    }

    /** 斥力波：40° 锥内的生物/物品被推开，生物受伤；并对地形施力。 */
    private void repulse(ServerPlayer player, ItemStack stack, WeaponStats stats) {
        double range = OAWConfig.d(OAWConfig.GRAVITY_PUSH_RANGE);
        double strength = OAWConfig.d(OAWConfig.GRAVITY_PUSH_STRENGTH);
        float damage = (float) OAWConfig.d(OAWConfig.GRAVITY_PUSH_DAMAGE) * ModifierSystem.factor(stack, ModifierStat.DAMAGE);
        // Cosine of the 40° half-angle, about 0.766, so the cone is 80° wide. A target counts as
        // inside when its unit direction dotted with the view is at least this value.
        double half = Math.cos(Math.toRadians(40.0));
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        DamageSource source = DamageSystem.source(player.level(), OAWDamageTypes.GRAVITY, player, player);
        boolean hit = false;
        // The box is a cube of side 2 × range around the eye and excludes the player. Its corners
        // reach past range, and the distance test below trims them.
        List<Entity> targets = player.level().getEntities(player,
                new AABB(eye, eye).inflate(range),
                candidate -> candidate instanceof LivingEntity || candidate instanceof ItemEntity);
        for (Entity e : targets) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double distance = to.length();
            // The 0.001 floor skips a target centred on the eye, whose direction could not be
            // normalised.
            if (distance > range || distance < 0.001 || to.normalize().dot(view) < half) continue;
            // Only living targets go through canDamage; item entities are always pushed.
            if (e instanceof LivingEntity && !DamageSystem.canDamage(player, e)) continue;
            // 推离：距离越远推力越弱，朝视线方向推开并略微上抬
            double force = strength * (1.0 - (distance / range) * 0.5);
            e.setDeltaMovement(e.getDeltaMovement().add(view.scale(force)).add(0, 0.35 * force / Math.max(1.0, strength), 0));
            // Marks the entity so the server sends its new velocity to clients.
            e.hurtMarked = true;
            if (e instanceof LivingEntity && DamageSystem.hurt(e, source, damage, player)) hit = true;
        }
        // Energy is recovered at most once per shot, however many living targets were hurt.
        if (hit) recoverEnergy(stack, stats);
        // 斥力波对地形的作用，范围最多 12 格
        blastTerrain(player, stack, eye, view, Math.min(range, 12.0), strength, half);

        Vec3 muzzle = WeaponRaycast.muzzle(player);
        WeaponEffects.beam(player.level(), muzzle, muzzle.add(view.scale(range)), getColor(stack), BeamPayload.WAVE);
        WeaponEffects.effect(player.level(), muzzle.add(view.scale(2.0)), getColor(stack), EffectPayload.SHOCKWAVE, 3.5F);
        // 开火处的重力波纹与紫色火花喷流。
        WeaponEffects.gravityWave(player.level(), muzzle.add(view.scale(1.2)), view, 6,
                1.6, 0x8A3CFF, 0.8F, 3.6F);
        WeaponEffects.jet(player.level(), EnergyParticleOptions.spark(0xB06BFF, 0.12F), muzzle.add(view.scale(1.0)),
                view, 24, 0.5, 0.6, 1.4);
        WeaponEffects.play(player.level(), player, OAWSounds.GRAVITY_FIRE.get(), 1.05F, 1.0F);
    }

    /** 斥力波对地形的处理：半程内的脆弱方块以能量效果破坏；其余候选方块被掀起为下落方块
     *  沿视线抛出，可伤害被砸中的生物。每次最多处理配置数量的方块。
     */
    private void blastTerrain(ServerPlayer player, ItemStack stack, Vec3 eye, Vec3 view, double range, double strength, double half) {
        if (!TerrainEffects.enabled()) return;
        int max = OAWConfig.i(OAWConfig.GRAVITY_REPULSOR_BLOCKS);
        if (max <= 0) return;
        double maxHardness = OAWConfig.d(OAWConfig.GRAVITY_MAX_HARDNESS);
        ServerLevel level = player.serverLevel();
        // The candidates are filtered by the same cone cosine and by the configured maximum
        // hardness.
        List<BlockPos> candidates = TerrainEffects.candidates(level, player, eye, range, maxHardness, view, half);
        int done = 0;
        for (BlockPos pos : candidates) {
            // max counts only blocks actually broken or ripped, not candidates that were skipped.
            if (done >= max) break;
            // 太靠近眼睛的方块跳过。
            if (Vec3.atCenterOf(pos).distanceTo(eye) < 1.8) continue;
            BlockState state = level.getBlockState(pos);
            double d = Vec3.atCenterOf(pos).distanceTo(eye);
            // Fragile blocks within half the capped range are destroyed; every other candidate is
            // thrown instead.
            if (d < range * 0.5 && TerrainEffects.isFragile(level, pos, state)) {
                TerrainEffects.breakWithEnergy(level, pos, true, player, getColor(player.getMainHandItem()));
                done++;
                continue;
            }
            // 其余方块不破坏，而是掀起抛出，推力随距离衰减并带随机扰动。
            double force = strength * 0.55 * (1.0 - (d / range) * 0.5) * (0.8 + player.getRandom().nextDouble() * 0.4);
            Vec3 motion = view.scale(force).add(0, 0.3 + player.getRandom().nextDouble() * 0.3, 0);
            float damageFactor = ModifierSystem.factor(stack, ModifierStat.DAMAGE);
            FallingBlockEntity rippedEntity = TerrainEffects.rip(level, pos, state, motion, 4.0F * damageFactor);
            if (rippedEntity != null) {
                // Vanilla falling-block damage is set to 4 per block fallen, capped at max(1,
                // round(40 × factor)). A factor of 1.5 gives 6 per block, capped at 60. Only a
                // non-null rip counts toward done.
                rippedEntity.setHurtsEntities(4.0F * damageFactor, Math.max(1, Math.round(40.0F * damageFactor)));
                done++;
            }
        }
        // Plays one sound, four blocks ahead of the eye, and only if at least one block was
        // handled.
        if (done > 0) WeaponEffects.play(level, eye.add(view.scale(4.0)), "block.gravel.break", 1.2F, 0.6F);
    }

    /** 奇点：在准星落点（命中时后退 1 格）生成重力异常。 */
    private void singularity(ServerPlayer player, ItemStack stack, WeaponStats stats) {
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        HitResult hit = WeaponRaycast.trace(player.level(), player, eye, view, stats.range());
        // On a miss the anomaly appears at full range. On a hit it is pulled one block back toward
        // the shooter, so a hit 20 blocks away places it at 19.
        Vec3 target = hit.getType() == HitResult.Type.MISS ? eye.add(view.scale(stats.range())) : hit.getLocation().subtract(view.scale(1.0));

        GravityAnomalyEntity anom = GravityAnomalyEntity.create(player.level(), player, target,
                        (int) Math.round(OAWConfig.d(OAWConfig.GRAVITY_ANOMALY_DURATION) * 20.0),
                        (float) OAWConfig.d(OAWConfig.GRAVITY_ANOMALY_RADIUS),
                        (float) OAWConfig.d(OAWConfig.GRAVITY_PULL_STRENGTH),
                        (float) OAWConfig.d(OAWConfig.GRAVITY_ANOMALY_TICK_DAMAGE),
                        stats.aoeDamage(), stats.aoeRadius());
        player.level().addFreshEntity(anom);
        WeaponEffects.beam(player.level(), WeaponRaycast.muzzle(player), target, getColor(stack), BeamPayload.WAVE);
        WeaponEffects.effect(player.level(), target, getColor(stack), EffectPayload.SHOCKWAVE, 4.0F);
        WeaponEffects.play(player.level(), player, OAWSounds.GRAVITY_FIRE.get(), 1.12F, 0.89F);
        WeaponEffects.play(player.level(), target, "block.end_portal.spawn", 0.6F, 1.8F);
    }

    @Override
    protected void appendDamageTooltip(ItemStack stack, WeaponStats stats, List<Component> tooltip) {
        // Uses the same damage formula as repulse, so the tooltip matches the actual push damage.
        double push = OAWConfig.d(OAWConfig.GRAVITY_PUSH_DAMAGE) * ModifierSystem.factor(stack, ModifierStat.DAMAGE);
        tooltip.add(Component.translatable("tooltip.oaw.gravity.repulsor", fmt(push)).withStyle(ChatFormatting.GRAY));
        if (!manipulator(stack)) {
            // Shows half the configured anomaly tick damage, and only without the module, since
            // the singularity cannot be fired with it.
            tooltip.add(Component.translatable("tooltip.oaw.gravity.anomaly", fmt(OAWConfig.d(OAWConfig.GRAVITY_ANOMALY_TICK_DAMAGE) * 0.5)).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override protected float recoil() { return 4.0F; }
    @Override protected float muzzleFlashScale() { return 2.5F; }
    @Override protected int animationTransitionTicks() { return 0; }
}
