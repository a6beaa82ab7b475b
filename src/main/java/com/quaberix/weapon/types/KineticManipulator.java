/*
 * Implements a gravity-manipulator weapon on the server. grab picks the nearest eligible entity
 * along the player's aim within RANGE, or lifts the aimed block as a FallingBlockEntity, and
 * stores its id in TriggerState.heldEntity. Each tickHold call pulls that target toward a point
 * ahead of the eyes and charges energy, and releases it when energy runs out or it drifts too far.
 * release restores the target's saved gravity flag and, when given a velocity, registers it in the
 * static LAUNCHED map, which onLevelTick scans on every server level tick to deal impact damage or
 * shatter fragile blocks.
 */
package com.quaberix.weapon.types;

import com.quaberix.modifier.ModifierStat;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.system.EnergySystem;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Маніпулятор гравітації:
 *  • {@link #grab} — захоплює entity або блок під прицілом у радіусі {@value #RANGE} блоків;
 *  • поки утримуємо, {@link #tickHold} тягне ціль до точки перед поглядом і списує енергію;
 *  • {@link #release} — відпускає ціль, за потреби задаючи їй швидкість запуску;
 *    запущена ціль завдає урону тим, у кого влучає;
 *  • блоки піднімаються як {@link FallingBlockEntity}; крихкі розбиваються при зіткненні;
 *  • на час утримання цілі вимикається гравітація (попередній стан зберігається в її даних).
 */
public final class KineticManipulator {

    /**
     * Only static members; no instances are created.
     */
    private KineticManipulator() {}

    /** Далекість захоплення, блоків. */
    public static final double RANGE = 10.0D;
    /** Скільки енергії списується кожен тік утримування. */
    public static final long HOLD_ENERGY_PER_TICK = 300L;
    /** Швидкість запуску entity після release. */
    public static final double LAUNCH_SPEED = 2.6D;
    /** Урон від удару на одиницю швидкості. */
    public static final float IMPACT_DAMAGE_PER_SPEED = 6.0F;

    /**
     * Key in the target's persistent data holding its no-gravity flag from before the grab, so
     * release can restore it exactly.
     */
    private static final String NO_GRAVITY_TAG = "oaw_manipulator_ng";

    /** Уже запущений entity — щоб не бити того самого кожен тік. */
    private record Launch(int owner, long expires, float damageFactor) {}
    /**
     * Shared by all levels and keyed weakly, so an entity that is no longer referenced elsewhere
     * drops out without an explicit remove.
     */
    private static final Map<Entity, Launch> LAUNCHED = new WeakHashMap<>();

    // ----------------------------------------------------------------- grab/release

    private static boolean grabbable(Entity e, Player player) {
        // The shooter, dead entities and spectators are never eligible.
        if (e == player || !e.isAlive() || e.isSpectator()) return false;
        // Items, falling blocks and experience orbs are always eligible, whatever their size.
        if (e instanceof ItemEntity || e instanceof FallingBlockEntity || e instanceof ExperienceOrb) return true;
        // Other players are never eligible.
        if (e instanceof Player) return false;
        if (e instanceof LivingEntity living) {
            if (living.getType().is(Tags.EntityTypes.BOSSES)) return false;
            // Living mobs qualify only if small and weak enough: for example, a mob 0.6 wide, 1.8
            // tall with 20 max health passes, while anything over 60 max health fails.
            return living.getBbWidth() <= 1.4F && living.getBbHeight() <= 2.2F && living.getMaxHealth() <= 60.0F;
        }
        // Any other entity type, such as a projectile or vehicle, cannot be grabbed.
        return false;
    }

    /** Спроба захопити entity під прицілом (бокс розширено на 0.3) або блок. */
    public static void grab(ServerPlayer player, ItemStack stack, TriggerState s) {
        // A second grab while something is already held does nothing; -1 means empty hands.
        if (s.heldEntity != -1) return;
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(RANGE));

        // The ray stops at solid block colliders and ignores fluids, so aiming through water still
        // reaches what lies beyond.
        BlockHitResult blockHit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // Cutting the ray at the block hit keeps entities behind a wall out of reach.
        Vec3 limit = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();

        Entity target = null;
        double best = Double.MAX_VALUE;
        // The search box spans the whole ray and is padded by 1 block so entities near the ray are
        // tested too.
        for (Entity e : level.getEntities(player, new AABB(eye, limit).inflate(1.0),
                e -> grabbable(e, player))) {
            // Padding each hitbox by 0.3 makes small targets such as dropped items easier to hit.
            AABB box = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> clip = box.clip(eye, limit);
            // Keeps the candidate whose box the ray enters first, comparing squared distances.
            if (clip.isPresent() && clip.get().distanceToSqr(eye) < best) {
                best = clip.get().distanceToSqr(eye);
                target = e;
            }
        }
        // A block is lifted only when no entity was found, so entities win over the block behind
        // them.
        if (target == null && blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            BlockState blockState = level.getBlockState(pos);
            if (canLift(level, player, pos, blockState)) {
                // Turns the placed block into a falling entity at the same spot.
                FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, blockState);
                float f = ModifierSystem.factor(stack, ModifierStat.DAMAGE);
                // Impact damage scales with the weapon's damage modifier: with factor 1.5 this
                // gives 3.0 per block fallen, capped at round(60) = 60.
                falling.setHurtsEntities(2.0F * f, Math.max(1, Math.round(40.0F * f)));
                // Restarts the falling block's tick counter; tickHold keeps resetting it while the
                // block is held.
                falling.time = 1;
                target = falling;
            }
        }
        if (target == null) {
            WeaponEffects.play(level, player, "block.dispenser.fail", 0.5F, 1.8F);
            return;
        }
        if (!(target instanceof Player)) {
            // Saves the previous flag before switching gravity off, so the target hovers only
            // while held.
            target.getPersistentData().putBoolean(NO_GRAVITY_TAG, target.isNoGravity());
            target.setNoGravity(true);
        }
        // A target caught again mid-flight stops dealing launch damage while held.
        LAUNCHED.remove(target);
        // Only the network id is kept; held() looks the entity up again on every call.
        s.heldEntity = target.getId();
        WeaponEffects.play(level, player, "block.beacon.power_select", 0.6F, 1.6F);
        WeaponEffects.effect(level, target.getBoundingBox().getCenter(), 0xC07BFF, EffectPayload.SHOCKWAVE, 1.5F);
    }

    private static boolean canLift(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState blockState) {
        // Air and blocks carrying block entities are never lifted.
        if (blockState.isAir() || blockState.hasBlockEntity()) return false;
        // A negative hardness marks unbreakable blocks.
        if (blockState.getDestroySpeed(level, pos) < 0.0F) return false;
        // Fluid source blocks, including source-waterlogged blocks, stay in place.
        if (!blockState.getFluidState().isEmpty() && blockState.getFluidState().isSource()) return false;
        // The final permission check is delegated to TerrainEffects.mayBreak.
        return TerrainEffects.mayBreak(level, player, pos, blockState);
    }

    /** Поточний entity в руці чи {@code null}. */
    @Nullable
    public static Entity held(ServerPlayer player, TriggerState s) {
        if (s.heldEntity == -1) return null;
        Entity e = player.level().getEntity(s.heldEntity);
        // A despawned or dead target counts as nothing held.
        return e != null && e.isAlive() ? e : null;
    }

    /** Тік утримування: тягне ціль до точки перед прицілом, списує енергію, малює промені. */
    public static void tickHold(ServerPlayer player, ItemStack stack, TriggerState s) {
        // When the target is gone, the held id is cleared so the weapon can grab again.
        Entity e = held(player, s);
        if (e == null) {
            s.heldEntity = -1;
            return;
        }
        // Відпустимо якщо ціль пішла дуже далеко або закінчилась енергія — не зависаємо.
        if (e.distanceTo(player) > RANGE + 4.0 || !EnergySystem.consume(stack, HOLD_ENERGY_PER_TICK, player)) {
            // The no-energy message is shown only when energy is actually short; a release for
            // distance beyond 14 blocks stays silent, and in that case consume is never called, so
            // no energy is spent.
            if (!EnergySystem.hasEnergy(stack, HOLD_ENERGY_PER_TICK, player)) {
                player.displayClientMessage(Component.translatable("message.oaw.no_energy").withStyle(ChatFormatting.RED), true);
            }
            // No launch velocity is given, so the target just drops.
            release(player, s, null);
            return;
        }
        // The hold point sits 2.5 blocks plus the target's width ahead of the eyes, so wider
        // targets float further out.
        Vec3 target = player.getEyePosition().add(player.getViewVector(1.0F)
                .scale(2.5 + e.getBbWidth()));
        // Velocity is 45% of the remaining offset, so the pull eases off as the target closes in:
        // 4 blocks away gives 1.8 blocks per tick.
        Vec3 pull = target.subtract(e.getBoundingBox().getCenter()).scale(0.45);
        e.setDeltaMovement(pull);
        // Forces the new velocity to be sent to clients.
        e.hurtMarked = true;
        e.fallDistance = 0;
        if (e instanceof FallingBlockEntity falling) falling.time = 1; // не конвертується у блок поки тримаємо

        // Три промені від дула до цілі, кожні 4 тіки.
        if (player.level().getGameTime() % 4 == 0) {
            // Every fourth game tick three beams are drawn.
            Vec3 muzzle = WeaponRaycast.muzzle(player);
            Vec3 c = e.getBoundingBox().getCenter();
            for (int i = -1; i <= 1; i++) {
                // Beam starts are spread 0.12 apart along world X; their ends spread across 35% of
                // the target's width per step, the middle one 0.2 up and the side ones 0.1 down.
                WeaponEffects.beam(player.level(), muzzle.add(i * 0.12, 0, 0), c.add(i * e.getBbWidth() * 0.35, i == 0 ? 0.2 : -0.1, 0),
                        0xA27CFF, BeamPayload.TETHER);
            }
        }
    }

    /** Відпускає ціль: з launch — задає їй швидкість запуску, без launch — просто падає. */
    public static void release(ServerPlayer player, TriggerState s, @Nullable Vec3 launch) {
        Entity e = held(player, s);
        // Cleared before the null check so the state resets even if the target already vanished.
        s.heldEntity = -1;
        if (e == null) return;
        // Only targets that went through grab carry the tag; it is removed after use so a later
        // grab saves a fresh value.
        if (e.getPersistentData().contains(NO_GRAVITY_TAG)) {
            e.setNoGravity(e.getPersistentData().getBoolean(NO_GRAVITY_TAG));
            e.getPersistentData().remove(NO_GRAVITY_TAG);
        }
        if (launch != null) {
            e.setDeltaMovement(launch);
            e.hurtMarked = true;
            // The modifier is read from the main-hand item at release time, not from the stack
            // used for the grab.
            float f = ModifierSystem.factor(player.getMainHandItem(), ModifierStat.DAMAGE);
            if (e instanceof FallingBlockEntity block) block.setHurtsEntities(2.0F * f, Math.max(1, Math.round(40.0F * f)));
            // The entry lasts 60 ticks; onLevelTick uses the owner id to exclude the thrower and
            // the factor to scale damage.
            LAUNCHED.put(e, new Launch(player.getId(), player.level().getGameTime() + 60, f));
            WeaponEffects.play(player.level(), player, OAWSounds.GRAVITY_FIRE.get(), 0.8F, 1.06F);
            WeaponEffects.effect(player.level(), e.getBoundingBox().getCenter(), 0xC07BFF, EffectPayload.SHOCKWAVE, 2.5F);
        } else {
            WeaponEffects.play(player.level(), player, "block.beacon.deactivate", 0.5F, 1.6F);
        }
    }

    // ----------------------------------------------------------------- per-tick (летючі entity)

    /** Урон від запущених entity тим, у кого вони влучають; крихкі блоки розбиваються. */
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs once per level; client levels and an empty map are skipped at once.
        if (!(event.getLevel() instanceof ServerLevel level) || LAUNCHED.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<Map.Entry<Entity, Launch>> it = LAUNCHED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, Launch> entry = it.next();
            Entity e = entry.getKey();
            // Entries from other levels are left for that level's own tick.
            if (e.level() != level) continue;
            // Dead or expired entries are dropped without dealing damage.
            if (!e.isAlive() || now > entry.getValue().expires) {
                it.remove();
                continue;
            }
            // A fragile flying block shatters as soon as its next move would hit something, before
            // any entity check.
            if (e instanceof FallingBlockEntity block
                    && TerrainEffectsBridge.fragile(level, block) && TerrainEffectsBridge.willCollide(level, block)) {
                shatter(level, block);
                it.remove();
                continue;
            }
            double speed = e.getDeltaMovement().length();
            // Below 0.4 blocks per tick no damage is dealt, but the entry is kept in case it
            // speeds up again.
            if (speed < 0.4) continue;
            // Returns null if the thrower has left, in which case no one is excluded as thrower.
            Entity thrower = level.getEntity(entry.getValue().owner);
            net.minecraft.world.damagesource.DamageSource source =
                    com.quaberix.weapon.system.DamageSystem.source(level,
                            com.quaberix.registry.OAWDamageTypes.GRAVITY, e, thrower);
            boolean hit = false;
            // Victims are living entities within 0.4 blocks of the projectile's box, excluding the
            // projectile itself and the thrower.
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                    e.getBoundingBox().inflate(0.4), v -> v != e && v != thrower && v.isAlive())) {
                // Damage is speed times 6, at least 2, times the modifier factor: at launch speed
                // 2.6 and factor 1 this is 15.6.
                com.quaberix.weapon.system.DamageSystem.hurt(victim, source,
                        (float) Math.max(2.0, speed * IMPACT_DAMAGE_PER_SPEED) * entry.getValue().damageFactor, thrower);
                // Knockback follows 60% of the projectile's horizontal velocity plus a fixed 0.3
                // upward push.
                victim.push(e.getDeltaMovement().x * 0.6, 0.3, e.getDeltaMovement().z * 0.6);
                hit = true;
            }
            if (hit) {
                // Після першого влучання крихкий блок розбивається, інше гальмує
                // і більше не б'є.
                if (hit && e instanceof FallingBlockEntity block
                        && TerrainEffectsBridge.fragile(level, block)) {
                    // A fragile block breaks on its first entity hit instead of slowing down.
                    shatter(level, block);
                    it.remove();
                    continue;
                }
                WeaponEffects.play(level, e.position(), "entity.player.attack.crit", 1.0F, 0.8F);
                // Other projectiles lose 70% of their speed after a hit.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.3));
                if (e instanceof LivingEntity living) {
                    // Сам запущений моб теж отримує урон від удару.
                    com.quaberix.weapon.system.DamageSystem.hurt(living, source,
                            (float) speed * 2.0F * entry.getValue().damageFactor, thrower);
                }
                // Removing the entry means each launch damages only on the first tick it hits
                // anyone.
                it.remove();
            }
        }
    }

    /**
     * Destroys a flying block as if broken at its current position.
     */
    private static void shatter(ServerLevel level, FallingBlockEntity block) {
        BlockState state = block.getBlockState();
        BlockPos pos = block.blockPosition();
        WeaponEffects.effect(level, block.position(), 0xC07BFF, EffectPayload.IMPACT, 0.85F);
        // The block's own break sound is played at 0.8 times its pitch and with its volume
        // averaged toward 1.
        net.minecraft.world.level.block.SoundType sound = state.getSoundType(level, pos, block);
        level.playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) * 0.5F, sound.getPitch() * 0.8F);
        // Item drops follow the doBlockDrops game rule.
        if (level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DOBLOCKDROPS)) {
            Block.dropResources(state, level, pos);
        }
        // The entity is discarded, so the block is never placed back in the world.
        block.discard();
    }

    /** Перевірки крихкості та зіткнення для летючих блоків. */
    private static final class TerrainEffectsBridge {
        /**
         * Fragility is checked by TerrainEffects.isFragile at the block's current position.
         */
        static boolean fragile(ServerLevel level, FallingBlockEntity block) {
            return com.quaberix.util.TerrainEffects.isFragile(level, block.blockPosition(), block.getBlockState());
        }
        static boolean willCollide(ServerLevel level, FallingBlockEntity block) {
            // Predicts the next tick's movement, adding 0.04 downward unless gravity is off.
            Vec3 move = block.getDeltaMovement().add(0, block.isNoGravity() ? 0 : -0.04, 0);
            // Shrinking the moved box by 0.02 keeps mere contact with a neighbouring surface from
            // counting as a collision.
            return block.onGround() || block.horizontalCollision
                    || !level.noCollision(block, block.getBoundingBox().move(move).deflate(0.02));
        }
    }

    /**
     * -1 is the sentinel for nothing held.
     */
    public static boolean isHolding(TriggerState s) {
        return s.heldEntity != -1;
    }

    /** Чи є предмет зброєю мода. */
    static boolean isWeapon(ItemStack stack) {
        // True only when the stack's item is a WeaponItem.
        return stack.getItem() instanceof com.quaberix.weapon.WeaponItem;
    }
}
