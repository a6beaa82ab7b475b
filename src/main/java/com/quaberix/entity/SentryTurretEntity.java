/*
 * Runs an autonomous turret entity that holds a weapon stack and fires it at hostile mobs. Each
 * server tick applies gravity and damping. Every 5 ticks it moves reserve rounds into the
 * magazine, and on tick 7 of every 20 it pulls ammo and cell charge from adjacent containers. It
 * then rechecks or reacquires a target, aims, and fires only if the weapon's fire-rate, magazine
 * and energy checks all pass. The weapon stack, base yaw and reserve sit in synced entity data for
 * the client renderer, while owner, health and the current target stay server-side.
 */
package com.quaberix.entity;

import com.quaberix.config.OAWConfig;
import com.quaberix.item.EnergyCellItem;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWEntities;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.TerrainPolicy;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;
import com.quaberix.weapon.system.FireRateSystem;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Sentry turret: carries a WeaponItem and fires it on its own. It reuses the
 * weapon's magazine/ammo/energy systems, pulls ammo and energy cells from
 * containers next to and below it, tracks the nearest hostile inside a 70°
 * cone around its base yaw (sweeping otherwise) and fires smart homing rounds.
 * Sneak + empty hand reclaims the weapon and the reserve rounds; ammo is stowed
 * into the reserve and energy cells charge the weapon in place.
 */
public class SentryTurretEntity extends Entity implements GeoEntity {
    /**
     * Synced weapon stack; code that edits it in place must push it back with force so clients see
     * the new magazine and energy values.
     */
    private static final EntityDataAccessor<ItemStack> WEAPON =
            SynchedEntityData.defineId(SentryTurretEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Yaw the turret was deployed facing; the cone check and the idle sweep are both measured from
     * this, not from the current rotation.
     */
    private static final EntityDataAccessor<Float> BASE_YAW =
            SynchedEntityData.defineId(SentryTurretEntity.class, EntityDataSerializers.FLOAT);
    /** Loose ammo reserve inside the sentry itself. */
    private static final EntityDataAccessor<Integer> RESERVE =
            SynchedEntityData.defineId(SentryTurretEntity.class, EntityDataSerializers.INT);
    /**
     * Upper bound enforced by setReserve; container pulls of at most 64 rounds reach it after
     * eight full pulls.
     */
    public static final int MAX_RESERVE = 512;

    /**
     * Radius used both to inflate the search box in findTarget and as the spherical distance limit
     * from the muzzle in canSee.
     */
    public static final double RANGE = 24.0;
    /**
     * Half-angle in degrees: canSee accepts targets up to 70° either side of the base yaw, and the
     * idle sweep reaches 0.8 of that, 56° either side.
     */
    public static final float FIELD_OF_VIEW = 70.0f;

    /**
     * Used only to credit fired rounds to the owning player when that player is in this level.
     */
    @Nullable
    private UUID ownerId;
    /**
     * Server-only health, not synced; hurt subtracts damage and breaks the turret at zero or
     * below, and it is saved under Health.
     */
    private float health = 30.0f;
    /**
     * Cached target kept between ticks and rechecked each tick; it is not saved, so it is
     * reacquired after loading.
     */
    @Nullable
    private LivingEntity target;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public SentryTurretEntity(EntityType<? extends SentryTurretEntity> type, Level level) {
        super(type, level);
    }

    /**
     * One controller with zero transition ticks plays the deploy clip once, then loops the idle
     * clip.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        RawAnimation idle = RawAnimation.begin()
                .thenPlay("animation.sentry_turret.deploy")
                .thenLoop("animation.sentry_turret.idle");
        controllers.add(new AnimationController<>(this, "main", 0,
                state -> state.setAndContinue(idle)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /** Deploy a sentry carrying the given weapon. */
    public static SentryTurretEntity deploy(Level level, Player owner, ItemStack weapon, Vec3 pos, float yaw) {
        // Only builds and positions the entity; the caller must still add it to the level.
        SentryTurretEntity e = new SentryTurretEntity(OAWEntities.SENTRY_TURRET.get(), level);
        e.moveTo(pos.x, pos.y, pos.z, yaw, 0.0f);
        e.entityData.set(WEAPON, weapon);
        // Base yaw is fixed here for the cone, while the rotation passed to moveTo is later
        // overwritten by tick's aiming and sweeping.
        e.entityData.set(BASE_YAW, yaw);
        e.ownerId = owner.getUUID();
        return e;
    }

    public ItemStack getWeapon() {
        return this.entityData.get(WEAPON);
    }

    public int getReserve() {
        return this.entityData.get(RESERVE);
    }

    /**
     * Clamps to 0..512 so callers can pass raw sums; for example, 500 + 64 stores 512.
     */
    private void setReserve(int value) {
        this.entityData.set(RESERVE, Math.max(0, Math.min(MAX_RESERVE, value)));
    }

    /** Sync a modified weapon stack to the client renderer. */
    private void syncWeapon(ItemStack weapon) {
        // force=true so the change is sent even when the new stack compares equal to the old one.
        this.entityData.set(WEAPON, weapon.copy(), true);
    }

    public float getBaseYaw() {
        return this.entityData.get(BASE_YAW);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(WEAPON, ItemStack.EMPTY);
        builder.define(BASE_YAW, 0.0f);
        builder.define(RESERVE, 0);
    }

    /**
     * Shots and line-of-sight checks both start one block above the entity's position.
     */
    private Vec3 muzzle() {
        return this.position().add(0, 1.0, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Runs on both sides: gravity of 0.08 per tick while airborne, then horizontal speed
        // halved and vertical speed scaled by 0.98, so a dropped turret settles quickly.
        if (!this.onGround()) {
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.08, 0));
        }
        this.move(MoverType.SELF, this.getDeltaMovement());
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.5, 0.98, 0.5));
        // Targeting, reloading and firing happen only on the server; the client only moves and
        // renders synced data.
        if (this.level().isClientSide) return;

        ItemStack weapon = getWeapon();
        // Without a weapon the turret neither sweeps nor fires.
        if (!(weapon.getItem() instanceof WeaponItem item)) return;

        // Auto-reload from the internal reserve every 5 ticks.
        if (this.tickCount % 5 == 0) autoReload(weapon, item);
        // Refill from containers (ammo + power cells) every second.
        if (this.tickCount % 20 == 7) pullFromContainers(weapon, item);

        // Validate / acquire target.
        if (target == null || !target.isAlive() || !canSee(target) || this.tickCount % 20 == 0) {
            // The forced rescan every 20 ticks lets the turret switch to a closer hostile even
            // while the current target stays valid.
            target = findTarget();
        }
        if (target == null) {
            // No target: sweep back and forth around the base yaw.
            this.setYRot(getBaseYaw() + Mth.sin(this.tickCount * 0.03f) * FIELD_OF_VIEW * 0.8f);
            this.setXRot(0);
            return;
        }

        // Vector from the muzzle to the target's bounding-box centre; it sets the rotation and,
        // normalized, the shot direction.
        Vec3 aim = target.getBoundingBox().getCenter().subtract(muzzle());
        // Converts to Minecraft yaw, where 0 faces +Z: a target straight along +Z (x=0, z=1) gives
        // atan2 = 90, minus 90 = yaw 0.
        this.setYRot((float) (Mth.atan2(aim.z, aim.x) * Mth.RAD_TO_DEG) - 90.0f);
        // Negated so that a target above the muzzle gives negative pitch, as Minecraft treats
        // looking up.
        this.setXRot((float) -(Mth.atan2(aim.y, Math.sqrt(aim.x * aim.x + aim.z * aim.z)) * Mth.RAD_TO_DEG));

        long now = this.level().getGameTime();
        WeaponStats stats = item.stats(weapon);
        // Energy is consumed only after the cooldown and magazine checks pass, so an empty
        // magazine never drains charge.
        if (!FireRateSystem.isReady(weapon, now)) return;
        if (stats.usesMagazine() && AmmoSystem.getLoaded(weapon) <= 0) return;
        if (!EnergySystem.consume(weapon, stats.energyPerShot(), null)) return;

        // A round is removed only after energy succeeded; weapons without a magazine fire on
        // cooldown and energy alone.
        if (stats.usesMagazine()) AmmoSystem.setLoaded(weapon, AmmoSystem.getLoaded(weapon) - 1);
        FireRateSystem.onFired(weapon, stats, now);
        // Forced sync because the stack was modified in place.
        this.entityData.set(WEAPON, weapon.copy(), true);

        // Rounds are credited to the owner when that player is found in this level, otherwise to
        // the turret itself.
        Player owner = ownerId == null ? null : this.level().getPlayerByUUID(ownerId);
        Vec3 dir = aim.normalize();
        // Spawns 0.6 blocks ahead of the muzzle along the aim, uses the weapon's speed and damage,
        // homes on the current target with the configured strength, and is limited to 32 blocks.
        EnergyProjectile round = EnergyProjectile.create(this.level(), owner != null ? owner : this,
                        ProjectileKind.SMART_ROUND, muzzle().add(dir.scale(0.6)), dir.scale(stats.projectileSpeed()), stats.damage())
                .withHoming(target, (float) OAWConfig.d(OAWConfig.SMART_HOMING), false)
                .withMaxRange(32.0);
        TerrainPolicy.capture(round, weapon);
        this.level().addFreshEntity(round);
        WeaponEffects.play(this.level(), this, OAWSounds.SMART_FIRE.get(), 0.45f, 0.96f);
    }

    /** Move rounds reserve → magazine up to the weapon's magazine size. */
    private void autoReload(ItemStack weapon, WeaponItem item) {
        WeaponStats stats = item.stats(weapon);
        if (!stats.usesMagazine()) return;
        int loaded = AmmoSystem.getLoaded(weapon);
        // Example: magazine 30, loaded 12, reserve 10 gives missing 18 and take 10, leaving 22
        // loaded and reserve 0.
        int missing = stats.magazineSize() - loaded;
        int take = Math.min(missing, getReserve());
        // A full magazine or an empty reserve returns with no sound or sync, so the 5-tick call
        // stays silent while idle.
        if (take <= 0) return;
        AmmoSystem.setLoaded(weapon, loaded + take);
        setReserve(getReserve() - take);
        syncWeapon(weapon);
        WeaponEffects.play(this.level(), this, "block.iron_trapdoor.close", 0.5f, 1.6f);
    }

    /** Pull ammo rounds into the reserve and charge the weapon from cells in nearby containers. */
    private void pullFromContainers(ItemStack weapon, WeaponItem item) {
        WeaponStats stats = item.stats(weapon);
        Item ammo = item.getAmmoItem();
        boolean changed = false;
        BlockPos base = this.blockPosition();
        // Scans 17 blocks: the 3x3 layer at the turret's height except its own block, plus the 3x3
        // layer below; nothing above is checked.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 0; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    // A null side asks the block for its general item handler, not a face-specific
                    // one.
                    IItemHandler handler = this.level().getCapability(Capabilities.ItemHandler.BLOCK,
                            base.offset(dx, dy, dz), null);
                    if (handler == null) continue;
                    for (int slot = 0; slot < handler.getSlots(); slot++) {
                        ItemStack s = handler.getStackInSlot(slot);
                        if (s.isEmpty()) continue;
                        // The ammo branch ends with continue, so a slot is treated as ammo or as a
                        // cell, never both.
                        if (ammo != null && s.is(ammo) && getReserve() < MAX_RESERVE) {
                            // Takes at most 64 and never more than the free room (reserve 480
                            // takes at most 32), and adds the count actually extracted.
                            ItemStack got = handler.extractItem(slot, Math.min(64, MAX_RESERVE - getReserve()), false);
                            setReserve(getReserve() + got.getCount());
                            continue;
                        }
                        // Cells are drained by writing back a modified copy, so only modifiable
                        // handlers can supply charge.
                        if (s.getItem() instanceof EnergyCellItem && handler instanceof IItemHandlerModifiable mod) {
                            long room = stats.energyCapacity() - EnergySystem.get(weapon);
                            // Limited by the weapon's free room, the cell's charge and one second
                            // of charge rate: rate 50, capacity 10000, weapon at 9500 and cell at
                            // 4000 give min(500, min(4000, 1000)) = 500.
                            long take = Math.min(room, Math.min(EnergySystem.get(s), stats.chargeRate() * 20L));
                            if (take > 0) {
                                ItemStack cell = s.copy();
                                EnergySystem.set(cell, EnergySystem.get(cell) - take);
                                mod.setStackInSlot(slot, cell);
                                EnergySystem.set(weapon, EnergySystem.get(weapon) + take);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // Resyncs only when energy moved; reserve changes already go through synced data.
        if (changed) syncWeapon(weapon);
    }

    /** True when the target is within range, inside the turret's 70° cone and unobstructed. */
    private boolean canSee(LivingEntity e) {
        Vec3 to = e.getBoundingBox().getCenter().subtract(muzzle());
        // Distance is measured from the muzzle to the target's centre.
        if (to.length() > RANGE) return false;
        float yaw = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90.0f;
        // wrapDegrees folds the difference into -180..180, so a base yaw of 170 and a target yaw
        // of -170 count as 20° apart.
        if (Math.abs(Mth.wrapDegrees(yaw - getBaseYaw())) > FIELD_OF_VIEW) return false;
        // Sight runs to the target's eye, ignores fluids, and any colliding block in between
        // rejects the target.
        return level().clip(new ClipContext(muzzle(), e.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Nullable
    private LivingEntity findTarget() {
        // Only Enemy mobs that pass canSee qualify; the nearest by squared distance wins, or null
        // if none is found.
        return this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(RANGE),
                        e -> e instanceof Enemy && e.isAlive() && canSee(e)).stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(this)))
                .orElse(null);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The client reports success at once; all state changes happen on the server.
        if (this.level().isClientSide) return InteractionResult.SUCCESS;
        ItemStack held = player.getItemInHand(hand);
        ItemStack weapon = getWeapon();
        // The reclaim branch works without a WeaponItem; every later branch needs one.
        WeaponItem item = weapon.getItem() instanceof WeaponItem w ? w : null;

        // Sneak + empty hand: reclaim the weapon (with whatever's loaded) and the reserve rounds.
        if (player.isShiftKeyDown() && held.isEmpty()) {
            // Loaded rounds and charge travel inside the weapon stack; anything that does not fit
            // in the inventory drops at the turret.
            ItemStack back = weapon.copy();
            if (!player.getInventory().add(back)) this.spawnAtLocation(back);
            if (item != null && item.getAmmoItem() != null) {
                int left = getReserve();
                while (left > 0) {
                    // Splits the reserve by the ammo item's default stack size: 150 rounds at 64
                    // per stack gives 64, 64 and 22.
                    ItemStack rounds = new ItemStack(item.getAmmoItem(), Math.min(left, item.getAmmoItem().getDefaultMaxStackSize()));
                    left -= rounds.getCount();
                    if (!player.getInventory().add(rounds)) this.spawnAtLocation(rounds);
                }
            }
            WeaponEffects.play(this.level(), this, "item.armor.equip_iron", 0.8f, 1.2f);
            // Discarding here bypasses hurt, so its drop logic does not run as well.
            this.discard();
            return InteractionResult.CONSUME;
        }

        if (item == null) return InteractionResult.PASS;

        // Ammo: stow rounds into the reserve, then reload the magazine from it.
        if (item.getAmmoItem() != null && held.is(item.getAmmoItem())) {
            // Accepts only what fits: reserve 500 with 32 held adds 12 and leaves 20 in hand;
            // creative players keep their whole stack.
            int add = Math.min(held.getCount(), MAX_RESERVE - getReserve());
            if (add > 0) {
                setReserve(getReserve() + add);
                if (!player.getAbilities().instabuild) held.shrink(add);
                WeaponEffects.play(this.level(), this, "block.iron_trapdoor.close", 0.8f, 1.3f);
            }
            // Runs even when nothing was added, so clicking with ammo also tops up the magazine
            // from an existing reserve.
            autoReload(weapon, item);
            showStatus(player, weapon, item);
            return InteractionResult.CONSUME;
        }

        // Energy cell: transfer its charge into the weapon.
        if (held.getItem() instanceof EnergyCellItem) {
            WeaponStats stats = item.stats(weapon);
            // Unlike container charging, there is no per-second limit: the held cell gives all it
            // can, up to the weapon's free room.
            long take = Math.min(stats.energyCapacity() - EnergySystem.get(weapon), EnergySystem.get(held));
            if (take > 0) {
                EnergySystem.set(held, EnergySystem.get(held) - take);
                EnergySystem.set(weapon, EnergySystem.get(weapon) + take);
                syncWeapon(weapon);
                WeaponEffects.play(this.level(), this, "block.beacon.power_select", 0.6f, 1.8f);
            }
            showStatus(player, weapon, item);
            return InteractionResult.CONSUME;
        }

        // Any other item only shows status, and CONSUME ends handling of the click.
        showStatus(player, weapon, item);
        return InteractionResult.CONSUME;
    }

    private void showStatus(Player player, ItemStack weapon, WeaponItem item) {
        WeaponStats stats = item.stats(weapon);
        // Energy is shown in whole thousands, truncated, so 9500 of 10000 reads as 9 of 10.
        player.displayClientMessage(Component.translatable("message.oaw.sentry_status",
                AmmoSystem.getLoaded(weapon), stats.magazineSize(),
                getReserve(),
                EnergySystem.get(weapon) / 1000L, stats.energyCapacity() / 1000L), true);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide || this.isRemoved()) return false;
        // Damage of any source and amount is subtracted in full.
        this.health -= amount;
        WeaponEffects.particles(this.level(), EnergyParticleOptions.spark(0xFFB13A, 0.11f),
                this.position().add(0, 0.6, 0), 6, 0.2, 0.2);
        if (this.health <= 0) {
            this.spawnAtLocation(getWeapon().copy());
            // Reserve drops in stacks of 64: 130 rounds drop as 64, 64 and 2.
            if (getWeapon().getItem() instanceof WeaponItem w && w.getAmmoItem() != null && getReserve() > 0) {
                int left = getReserve();
                while (left > 0) {
                    int n = Math.min(left, 64);
                    this.spawnAtLocation(new ItemStack(w.getAmmoItem(), n));
                    left -= n;
                }
            }
            WeaponEffects.play(this.level(), this, "entity.item.break", 1.0f, 0.8f);
            this.discard();
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isAttackable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing Weapon key yields an empty compound, which parses to an empty stack.
        this.entityData.set(WEAPON, ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Weapon")));
        this.entityData.set(BASE_YAW, tag.getFloat("BaseYaw"));
        this.health = tag.getFloat("Health");
        // Goes through setReserve, so a stored value outside 0..512 is clamped.
        setReserve(tag.getInt("Reserve"));
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // An empty weapon is not written; reading treats the absent key as an empty stack.
        if (!getWeapon().isEmpty()) tag.put("Weapon", getWeapon().save(this.registryAccess()));
        tag.putFloat("BaseYaw", getBaseYaw());
        tag.putFloat("Health", this.health);
        tag.putInt("Reserve", getReserve());
        if (ownerId != null) tag.putUUID("Owner", ownerId);
    }
}
