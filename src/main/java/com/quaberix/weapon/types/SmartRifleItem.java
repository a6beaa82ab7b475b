/*
 * Gives the rifle a server-side lock-on system. Each server tick runs the base weapon tick and
 * then updateLocks, which charges energy while the use key is held, drops stale locks, builds
 * progress on the enemy nearest the crosshair and sends the lock list to the client only when it
 * changes. The locks live in the player's TriggerState, which shoot reads back through
 * WeaponServerHandler to pick a homing target. Sneak-clicking a block with the sentry modifier
 * places a turret instead.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.entity.SentryTurretEntity;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.LockPayload;
import com.quaberix.registry.OAWItems;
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
import com.quaberix.weapon.system.DamageSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Smart rifle: while the use key is held and the reticle covers an enemy, a lock
 * builds up on it (server-side). Shots fired while targets are locked home in on
 * them; shots without a lock fly straight. Shift+RMB with the sentry modifier
 * deploys a sentry turret.
 */
public class SmartRifleItem extends WeaponItem {

    public SmartRifleItem(Item.Properties properties) {
        // Passes the rifle's config block, kinetic type, colours, selectable fire modes and its
        // ammo item to the shared weapon base.
        super(properties, OAWConfig.SMART_RIFLE, WeaponType.KINETIC, WeaponColors.SMART_RIFLE,
                List.of(FireMode.AUTO, FireMode.BURST, FireMode.SEMI), OAWItems.SMART_ROUND);
    }

    @Override
    public boolean firesProjectiles() {
        return true;
    }

    @Override
    public void serverTick(ServerPlayer player, ItemStack stack, TriggerState state) {
        super.serverTick(player, stack, state);
        updateLocks(player, stack, state);
    }

    @Override
    public void onUseReleased(ServerPlayer player, ItemStack stack, TriggerState state) {
        clearLocks(player, state);
    }

    /**
     * Progress is always reset, but the empty LockPayload is sent only when locks existed, so
     * ticks with the use key up send no packets.
     */
    public static void clearLocks(ServerPlayer player, TriggerState state) {
        state.lockProgress = 0;
        if (!state.locks.isEmpty()) {
            state.locks.clear();
            PacketDistributor.sendToPlayer(player, new LockPayload(List.of()));
        }
    }

    private void updateLocks(ServerPlayer player, ItemStack stack, TriggerState state) {
        if (!state.use) {
            clearLocks(player, state);
            return;
        }
        // Energy is spent every tick the key is held, even with nothing in view. The warning shows
        // once, because clearLocks empties the list and the next failing tick skips the message.
        if (!EnergySystem.consume(stack, OAWConfig.i(OAWConfig.SMART_LOCK_ENERGY), player)) {
            if (!state.locks.isEmpty()) message(player, Component.translatable("message.oaw.no_energy").withStyle(ChatFormatting.RED));
            clearLocks(player, state);
            return;
        }
        double range = OAWConfig.d(OAWConfig.SMART_LOCK_RANGE);
        // Drop invalid locks (missing / dead / out of range and a bit beyond).
        boolean changed = state.locks.removeIf(id -> {
            Entity e = player.level().getEntity(id);
            return e == null || !e.isAlive() || e.distanceTo(player) > range * 1.25;
        });

        // At the lock limit no candidate is searched and lockProgress keeps its value.
        if (state.locks.size() < OAWConfig.i(OAWConfig.SMART_MAX_LOCKS)) {
            // A lock builds up only while the reticle covers a valid enemy.
            LivingEntity candidate = findCandidate(player, range, state.locks);
            if (candidate == null) {
                state.lockProgress = 0;
            } else if (++state.lockProgress >= Math.max(1, (int) Math.round(OAWConfig.d(OAWConfig.SMART_LOCK_TIME) * 20.0))) {
                state.locks.add(candidate.getId());
                state.lockProgress = 0;
                changed = true;
                // The pitch climbs with each lock: 1.8 for the first, 2.0 for the second.
                WeaponEffects.play(player.level(), player, "block.note_block.bit", 0.7F, 1.6F + 0.2F * state.locks.size());
            }
        }
        if (changed) PacketDistributor.sendToPlayer(player, new LockPayload(List.copyOf(state.locks)));
    }

    @Nullable
    private static LivingEntity findCandidate(ServerPlayer player, double range, List<Integer> exclude) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        // cos 6° is about 0.9945. Only entities within 6° of the view line qualify, and the one
        // closest to the crosshair wins, not the one closest in distance.
        double bestCos = Math.cos(Math.toRadians(6.0));
        LivingEntity best = null;
        // The search box is a cube around the eye, and the length check below trims it to a sphere
        // of the given range.
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, eye).inflate(range), e -> e != player && e.isAlive()
                        && !exclude.contains(e.getId()) && !(e instanceof ArmorStand))) {
            // Entities owned by the player, such as pets or the player's own turrets, are never
            // locked.
            if (e instanceof OwnableEntity own && own.getOwner() == player) continue;
            if (!DamageSystem.canDamage(player, e)) continue;
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            if (to.length() > range) continue;
            double cos = to.normalize().dot(look);
            // Line of sight is tested only for an entity that beats the current best angle, which
            // limits the number of raycasts.
            if (cos > bestCos && player.hasLineOfSight(e)) {
                bestCos = cos;
                best = e;
            }
        }
        return best;
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        // Cycle through the locks: each shot homes in on the next locked target.
        TriggerState state = WeaponServerHandler.state(player);
        Entity target = null;
        if (!state.locks.isEmpty()) {
            // floorMod keeps the index inside the list even after the lock count shrinks or the
            // cursor wraps negative. The entity may have vanished since the last tick, and then
            // the shot flies unguided.
            target = player.level().getEntity(state.locks.get(Math.floorMod(state.lockCursor++, state.locks.size())));
        }
        Vec3 dir = WeaponRaycast.direction(player,
                target != null ? spread(stats, aiming) * 3f : spread(stats, aiming), player.getRandom());
        EnergyProjectile round = projectile(player, stack, stats, ProjectileKind.SMART_ROUND,
                dir.scale(stats.projectileSpeed()), stats.damage());
        if (target != null) {
            // Locked → the round tracks the target.
            round.withHoming(target, (float) OAWConfig.d(OAWConfig.SMART_HOMING), false);
        }
        // Unlocked shots stay straight.
        player.level().addFreshEntity(round);
        // Randomises the pitch between 0.98 and 1.04.
        float pitch = 0.98F + player.getRandom().nextFloat() * 0.06F;
        WeaponEffects.play(player.level(), player, OAWSounds.SMART_FIRE.get(), 0.55F, pitch);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Returning PASS leaves any other click handling untouched.
        if (player == null || !player.isShiftKeyDown() || !ModifierSystem.has(stack, OAWModifiers.SENTRY)) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        if (!level.isClientSide) {
            // The turret goes into the block next to the clicked face, which must be replaceable,
            // such as air or grass.
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
            // The turret receives a copy taken before shrink, so it keeps the rifle's data and
            // modifiers.
            SentryTurretEntity turret = SentryTurretEntity.deploy(level, player, stack.copy(),
                    Vec3.atBottomCenterOf(pos), player.getYRot());
            level.addFreshEntity(turret);
            stack.shrink(1);
            WeaponEffects.play(level, turret, "block.anvil.place", 0.6F, 1.6F);
        }
        // Returns SUCCESS on the client and CONSUME on the server. The client does not check
        // whether the block is replaceable.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected float recoil() { return 0.5F; }
}
