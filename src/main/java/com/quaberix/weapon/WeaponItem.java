package com.quaberix.weapon;

import com.google.common.base.Suppliers;
import com.quaberix.client.render.WeaponAnimationController;
import com.quaberix.client.render.WeaponGeoRenderer;
import com.quaberix.config.OAWConfig;
import com.quaberix.config.WeaponConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.WeaponModifier;
import com.quaberix.network.EffectPayload;
import com.quaberix.network.RecoilPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWComponents;
import com.quaberix.util.TerrainPolicy;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;
import com.quaberix.weapon.system.FireRateSystem;
import com.quaberix.weapon.system.HeatSystem;
import com.quaberix.weapon.system.ReloadSystem;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

import rearth.oritech.item.tools.util.OritechEnergyItem;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base class for every OAW weapon. Owns everything that is shared between
 * kinetic and energy weapons: shared resource stacks (AmmoSystem / EnergySystem),
 * the fire modes, the charge system, reloading, tooltips and the common trigger
 * flow. Subclasses only implement {@link #shoot} (the actual projectile /
 * raycast) and a handful of flag methods.
 */
public abstract class WeaponItem extends Item implements OritechEnergyItem, GeoItem {

	/** Result of one {@link #tryFire} attempt, used by queued/auto-fire logic. */
	public enum FireResult {
		/** Shot executed; the queue/auto-fire can keep going. */
		FIRED,
		/** No shot right now, but nothing is wrong — try again next tick (fire rate). */
		WAITING,
		/** Fire is blocked (reloading, overheated, empty, needs cycling...) — abort the queue. */
		BLOCKED
	}

	private final WeaponConfig config;
	private final Supplier<Integer> reloadAnimationTicks;
	private final WeaponType weaponType;
	private final int color;
	private final List<FireMode> fireModes;
	private final @Nullable Supplier<? extends Item> ammo;

	protected WeaponItem(Item.Properties properties, WeaponConfig config, WeaponType weaponType,
						 int color, List<FireMode> fireModes, @Nullable Supplier<? extends Item> ammo) {
		// Ammo, energy, fire mode and charge are stored per stack, so a weapon stack holds exactly
		// one item.
		super(properties.stacksTo(1));
		GeoItem.registerSyncedAnimatable(this);
		this.config = config;
		// The reload length is looked up once, on the first stats request rather than in the
		// constructor. After that it stays fixed.
		this.reloadAnimationTicks = Suppliers.memoize(() -> WeaponAnimationTiming.reloadTicks(config.id));
		this.weaponType = weaponType;
		this.color = color;
		// fireModes must not be empty: getFireMode takes the stored index modulo its size, and a
		// size of zero throws. List.copyOf also rejects null entries, and later changes to the
		// caller's list don't show here.
		this.fireModes = List.copyOf(fireModes);
		this.ammo = ammo;
	}

	// -------------------------------------------------------------------------
	// Weapon stats
	// -------------------------------------------------------------------------

	public WeaponStats baseStats() {
		// A single-round chamber always means a magazine of 1, whatever the config says.
		int magazineSize = this.hasSingleRoundChamber() ? 1 : OAWConfig.i(this.config.magazineSize);
		return WeaponStats.from(this.config, magazineSize, this.reloadAnimationTicks.get());
	}

	public WeaponStats stats(ItemStack stack) {
		return ModifierSystem.apply(this.baseStats(), stack);
	}

	public WeaponType getWeaponType() {
		return this.weaponType;
	}

	public int getColor() {
		return this.color;
	}

	public int getColor(ItemStack stack) {
		WeaponModifier conversion = ModifierSystem.conversion(stack);
		// A conversion colour is forced fully opaque; for example 0x33C8FF becomes 0xFF33C8FF. The
		// base colour is returned as stored.
		return conversion != null ? 0xFF000000 | conversion.color() : this.color;
	}

	public @Nullable Item getAmmoItem() {
		return this.ammo == null ? null : this.ammo.get();
	}

	public List<FireMode> getFireModes() {
		return this.fireModes;
	}

	// -------------------------------------------------------------------------
	// Subclass hooks (override to derive a new weapon family)
	// -------------------------------------------------------------------------

	/** Whether holding the use button aims down sights. */
	public boolean usesAim() {
		return true;
	}

	/** Whether the weapon holds one round in the chamber. */
	public boolean hasSingleRoundChamber() {
		return false;
	}

	/** Whether firing should reduce the loaded ammunition. */
	public boolean consumesLoadedAmmo(Player player) {
		// A single chamber always uses up its round. Otherwise ammo is used unless
		// EnergySystem.bypass holds for the player.
		return this.hasSingleRoundChamber() || !EnergySystem.bypass(player);
	}

	protected boolean needsCycleAfterShot(ItemStack stack) {
		return false;
	}

	public boolean requiresManualCycle(ItemStack stack) {
		return stack.getOrDefault(OAWComponents.RELOAD_REQUIRED.get(), false);
	}

	/** Whether this weapon accepts plasma cells as energy. */
	public boolean acceptsPlasmaCells() {
		return false;
	}

	/** Hold duration for a {@link FireMode#CHARGED} shot, 0 = no charge window. */
	public int getChargeTicks(ItemStack stack) {
		return 0;
	}

	/**
	 * Whether this weapon fires visible projectile entities. Purely-raycast
	 * weapons — instant hit or beams — return false.
	 */
	public boolean firesProjectiles() {
		return false;
	}

	/** Energy recovered per shot: the shot's energy cost scaled by the installed recovery modifiers. */
	public long recoveryAmount(ItemStack stack, WeaponStats stats) {
		// Worked example: 200 energy per shot with a 0.25 recovery factor returns 50.
		return Math.round(stats.energyPerShot() * ModifierSystem.energyRecovery(stack));
	}

	protected void recoverEnergy(ItemStack stack, WeaponStats stats) {
		long amount = this.recoveryAmount(stack, stats);
		// Zero or negative recovery inserts nothing.
		if (amount > 0) EnergySystem.insert(stack, amount, stats.energyCapacity());
	}

	protected EnergyProjectile projectile(ServerPlayer player, ItemStack stack, WeaponStats stats,
			ProjectileKind kind, Vec3 velocity, float damage) {
		double speed = velocity.length();
		// A near-zero velocity has no usable direction, so it passes unchanged. Otherwise the
		// direction is re-aimed from the muzzle within the weapon's range and scaled back to the
		// original speed.
		Vec3 adjustedVelocity = speed < 1.0E-6 ? velocity
			: WeaponRaycast.fromMuzzle(player, velocity, stats.range()).scale(speed);
		EnergyProjectile projectile = EnergyProjectile.create(player.level(), player, kind,
			WeaponRaycast.muzzle(player), adjustedVelocity, damage).withMaxRange(stats.range());
		TerrainPolicy.capture(projectile, stack);
		long recovery = this.recoveryAmount(stack, stats);
		// The recovery rides on the projectile instead of being inserted at fire time.
		if (recovery > 0) projectile.withEnergyRecovery(recovery, this);
		return projectile;
	}

	/** A fresh item stack preloaded with a full magazine and full energy. */
	public ItemStack createFilledStack() {
		ItemStack stack = new ItemStack(this);
		WeaponStats stats = this.stats(stack);
		if (stats.energyCapacity() > 0) EnergySystem.set(stack, stats.energyCapacity());
		if (stats.usesMagazine()) AmmoSystem.setLoaded(stack, stats.magazineSize());
		return stack;
	}

	// -------------------------------------------------------------------------
	// Energy (the Oritech energy interface)
	// -------------------------------------------------------------------------

	@Override
	public long getEnergyCapacity(ItemStack stack) {
		return this.stats(stack).energyCapacity();
	}

	@Override
	public long getEnergyMaxInput(ItemStack stack) {
		return this.stats(stack).chargeRate();
	}

	@Override
	public long getEnergyMaxOutput(ItemStack stack) {
		// An output of 0 means no energy can be drawn out of the weapon through this interface.
		return 0;
	}

	// -------------------------------------------------------------------------
	// Fire modes
	// -------------------------------------------------------------------------

	public FireMode getFireMode(ItemStack stack) {
		int index = stack.getOrDefault(OAWComponents.FIRE_MODE.get(), 0);
		// The stored index wraps into range. Index 5 with 3 modes selects mode 2, and a negative
		// index also wraps.
		return this.fireModes.get(Math.floorMod(index, this.fireModes.size()));
	}

	/** Cycles to the next fire mode. The pending queued shots are cancelled. */
	public void cycleFireMode(ServerPlayer player, ItemStack stack) {
		if (this.fireModes.size() <= 1) {
			this.message(player, Component.translatable("message.oaw.single_mode",
				this.getFireMode(stack).displayName()));
			return;
		}
		// Switching modes also drops a started charge and any queued burst, so they can't fire in
		// the new mode.
		int mode = Math.floorMod(stack.getOrDefault(OAWComponents.FIRE_MODE.get(), 0) + 1, this.fireModes.size());
		stack.set(OAWComponents.FIRE_MODE.get(), mode);
		stack.remove(OAWComponents.CHARGE_START.get());
		WeaponServerHandler.state(player).queuedShots = 0;
		WeaponEffects.play(player.level(), player, "block.lever.click", 0.5F, 1.6F);
		this.message(player, Component.translatable("message.oaw.mode", this.fireModes.get(mode).displayName()));
	}

	// -------------------------------------------------------------------------
	// Trigger handling (called from the server networking handler)
	// -------------------------------------------------------------------------

	public void onTriggerPressed(ServerPlayer player, ItemStack stack, TriggerState state) {
		FireMode mode = this.getFireMode(stack);
		// If CHARGED is selected but getChargeTicks is 0, nothing is charged. The press falls
		// through to the queued semi-auto path below.
		if (mode == FireMode.CHARGED && this.getChargeTicks(stack) > 0) {
			this.startCharge(player, stack);
			return;
		}
		if (mode.automatic) {
			this.tryFire(player, stack, state, mode, true);
			return;
		}
		// Semi-auto / burst: queue the shots of this press and fire the first one
		// right away. If the weapon is still on fire-rate cooldown, the queue is
		// kept and fired by serverTick, unless the cooldown ends too far away.
		state.queuedShots = mode.shotsPerPress;
		FireResult result = this.tryFire(player, stack, state, mode, true);
		if (result == FireResult.FIRED) {
			state.queuedShots--;
		} else if (result == FireResult.BLOCKED) {
			state.queuedShots = 0;
		} else if (FireRateSystem.nextFire(stack) - player.level().getGameTime() > PRESS_BUFFER_TICKS) {
			// Pressed too early: drop the press and give audible feedback.
			state.queuedShots = 0;
			WeaponEffects.play(player.level(), player, "block.note_block.hat", 0.4F, 0.6F);
		}
	}

	/**
	 * Accept a fire request arriving up to this many ticks before the cooldown
	 * ends; the queued shot fires once the cooldown is over. Presses further off
	 * are ignored.
	 */
	private static final int PRESS_BUFFER_TICKS = 3;

	public void onTriggerReleased(ServerPlayer player, ItemStack stack, TriggerState state) {
		if (stack.has(OAWComponents.CHARGE_START.get())) this.releaseCharge(player, stack, state);
	}

	// -------------------------------------------------------------------------
	// Charged shots
	// -------------------------------------------------------------------------

	protected void startCharge(ServerPlayer player, ItemStack stack) {
		// This mirrors tryFire's checks without firing. Only overheating gets a message here; a
		// busy reload or the fire-rate cooldown refuses silently.
		long now = player.level().getGameTime();
		WeaponStats stats = this.stats(stack);
		if (ReloadSystem.isBusy(stack)) return;
		if (HeatSystem.isOverheated(stack, stats)) {
			this.message(player, Component.translatable("message.oaw.overheated").withStyle(ChatFormatting.RED));
			return;
		}
		if (!FireRateSystem.isReady(stack, now)) return;
		if (!this.canFire(player, stack, stats, true)) return;
		stack.set(OAWComponents.CHARGE_START.get(), now);
		WeaponEffects.play(player.level(), player, "block.beacon.activate", 0.5F, 1.8F);
	}

	protected void releaseCharge(ServerPlayer player, ItemStack stack, TriggerState state) {
		Long start = stack.get(OAWComponents.CHARGE_START.get());
		if (start == null) return;
		// The charge is cleared before tryFire, so a blocked or failed shot never leaves a stale
		// charge behind.
		stack.remove(OAWComponents.CHARGE_START.get());
		// Releasing at or after getChargeTicks fires. An earlier release only plays the cancel
		// effects.
		if (player.level().getGameTime() - start >= this.getChargeTicks(stack)) {
			this.tryFire(player, stack, state, FireMode.CHARGED, true);
		} else {
			WeaponEffects.play(player.level(), player, "block.beacon.deactivate", 0.4F, 1.6F);
			this.message(player, Component.translatable("message.oaw.charge_cancelled"));
		}
	}

	/** Charge bookkeeping while the trigger is held, called before any queued fire. */
	protected void tickCharge(ServerPlayer player, ItemStack stack, TriggerState state) {
		Long start = stack.get(OAWComponents.CHARGE_START.get());
		if (start == null) return;
		// The trigger is no longer held but no release arrived, so the charge is dropped.
		if (!state.attack) {
			// Trigger let go without release notification (e.g. weapon swap) — cancel.
			stack.remove(OAWComponents.CHARGE_START.get());
			return;
		}
		long elapsed = player.level().getGameTime() - start;
		// This is an exact equality, so the ready sound plays once, on the tick the charge
		// completes. That holds only while tickCharge runs every tick; a skipped tick misses the
		// sound.
		if (elapsed == this.getChargeTicks(stack)) {
			WeaponEffects.play(player.level(), player, "block.note_block.pling", 0.6F, 2.0F);
		}
		// Particles appear every 4th tick of the charge.
		if (elapsed % 4 == 0) {
			WeaponEffects.particles(player.level(), EnergyParticleOptions.mote(this.getColor(stack), 0.12F),
				WeaponRaycast.muzzle(player), 2, 0.05, 0.01);
		}
	}

	public static boolean isCharging(ItemStack stack) {
		return stack.has(OAWComponents.CHARGE_START.get());
	}

	// -------------------------------------------------------------------------
	// GeckoLib animation
	// -------------------------------------------------------------------------

	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * The resource path of the geometry/animation files. Defaults to the item
	 * registry path — override for subclasses that share model files.
	 */
	public String modelName() {
		return BuiltInRegistries.ITEM.getKey(this).getPath();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new WeaponAnimationController(this, this.animationTransitionTicks()));
	}

	protected int animationTransitionTicks() {
		return 3;
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.geoCache;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private BlockEntityWithoutLevelRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is built on the first request and then reused by this provider.
				if (this.renderer == null) this.renderer = new WeaponGeoRenderer(WeaponItem.this);
				return this.renderer;
			}
		});
	}

	public void onUsePressed(ServerPlayer player, ItemStack stack, TriggerState state) {
		// The use button aims by default; subclasses may add a secondary action here.
	}

	public void onUseReleased(ServerPlayer player, ItemStack stack, TriggerState state) {
	}

	public void onReloadPressed(ServerPlayer player, ItemStack stack) {
		ReloadSystem.onReloadPressed(player, stack, this);
	}

	// -------------------------------------------------------------------------
	// Server tick: queued fire + reload
	// -------------------------------------------------------------------------

	public void serverTick(ServerPlayer player, ItemStack stack, TriggerState state) {
		// The id is refreshed once every 20 ticks, not on every tick.
		if (player.tickCount % 20 == 0)
			// Keeps the stack's GeckoLib animatable id assigned.
			GeoItem.getOrAssignId(stack, player.serverLevel());
		// Reload runs first and charge bookkeeping second, so a charge cancelled this tick is gone
		// before any queued fire.
		ReloadSystem.tick(player, stack, this);
		this.tickCharge(player, stack, state);

		FireMode mode = this.getFireMode(stack);
		// Queued burst shots take priority over held automatic fire. Both paths pass
		// feedback=false, so ticking never spams messages.
		if (state.queuedShots > 0) {
			FireResult result = this.tryFire(player, stack, state, mode, false);
			if (result == FireResult.FIRED) state.queuedShots--;
			else if (result == FireResult.BLOCKED) state.queuedShots = 0; // BLOCKED: drop the queue
			// WAITING keeps the queue; it is retried on the next tick.
		} else if (mode.automatic && state.attack) {
			this.tryFire(player, stack, state, mode, false);
		}
	}

	/**
	 * Attempts to fire once.
	 *
	 * @param feedback whether to play a click / display messages on failure
	 */
	public FireResult tryFire(ServerPlayer player, ItemStack stack, TriggerState state, FireMode mode, boolean feedback) {
		long now = player.level().getGameTime();
		WeaponStats stats = this.stats(stack);

		// The order of the checks matters. Reload, overheat and canFire give BLOCKED, which
		// empties a queued burst. The fire-rate check comes last and gives WAITING, so a shot that
		// is only early keeps its queue instead of aborting it.
		if (ReloadSystem.isBusy(stack)) return FireResult.BLOCKED;

		if (HeatSystem.isOverheated(stack, stats)) {
			if (feedback) {
				WeaponEffects.play(player.level(), player, "block.fire.extinguish", 0.3F, 1.8F);
				this.message(player, Component.translatable("message.oaw.overheated").withStyle(ChatFormatting.RED));
			}
			return FireResult.BLOCKED;
		}

		if (!this.canFire(player, stack, stats, feedback)) return FireResult.BLOCKED;

		// Rate-limited (not a failure) — lets queued/auto-fire keep waiting.
		if (!FireRateSystem.isReady(stack, now)) return FireResult.WAITING;

		if (stats.usesMagazine() && this.consumesLoadedAmmo(player)) {
			// Extra rounds are handed back before the decrement, so a single chamber holds at most
			// one round.
			if (this.hasSingleRoundChamber()) AmmoSystem.returnExtraRounds(stack, player, this.getAmmoItem());
			// canFire has already rejected this same condition with zero loaded, so the count
			// never goes below zero here.
			AmmoSystem.setLoaded(stack, AmmoSystem.getLoaded(stack) - 1);
		}
		// Once set, this flag makes canFire block every shot until RELOAD_REQUIRED is cleared
		// again.
		if (this.needsCycleAfterShot(stack)) stack.set(OAWComponents.RELOAD_REQUIRED.get(), true);
		EnergySystem.consume(stack, stats.energyPerShot(), player);
		FireRateSystem.onFired(stack, stats, now);

		boolean aiming = state.use && this.usesAim();
		this.shoot(player, stack, stats, mode, aiming);

		// triggerAnim needs the stack's animatable id, so one is assigned here if it is missing.
		long id = GeoItem.getOrAssignId(stack, player.serverLevel());
		this.triggerAnim(player, id, "main", "fire");

		int color = this.getColor(stack);
		WeaponEffects.effect(player.level(), WeaponRaycast.muzzle(player), color, EffectPayload.MUZZLE,
			this.muzzleFlashScale());

		// addShotHeat returning true means this shot caused the overheat. It is announced even
		// when feedback is off, because the shot itself succeeded.
		if (HeatSystem.addShotHeat(stack, stats, now)) {
			WeaponEffects.play(player.level(), player, "block.fire.extinguish", 0.7F, 0.8F);
			this.message(player, Component.translatable("message.oaw.overheated").withStyle(ChatFormatting.RED));
		}

		// Recoil: a kick plus a little random yaw, reduced while aiming.
		float recoil = this.recoil(stack) * (float) OAWConfig.d(OAWConfig.RECOIL_MULTIPLIER) * (aiming ? 0.6F : 1.0F);
		if (recoil > 0.0F) {
			float yaw = (player.getRandom().nextFloat() - 0.5F) * recoil * 0.6F;
			PacketDistributor.sendToPlayer(player, new RecoilPayload(recoil, yaw));
		}
		return FireResult.FIRED;
	}

	/** Checks everything except the fire rate. */
	protected boolean canFire(ServerPlayer player, ItemStack stack, WeaponStats stats, boolean feedback) {
		// Checks run in order: manual cycle, empty magazine, energy. Only the first failure is
		// reported.
		if (this.requiresManualCycle(stack)) {
			if (feedback) {
				this.message(player, Component.translatable("message.oaw.reload_required",
					Component.keybind("key.oaw.reload")));
			}
			return false;
		}
		if (stats.usesMagazine() && this.consumesLoadedAmmo(player)
			&& AmmoSystem.getLoaded(stack) <= 0) {
			if (feedback) {
				WeaponEffects.play(player.level(), player, "block.dispenser.fail", 0.6F, 1.6F);
				this.message(player, Component.translatable("message.oaw.magazine_empty",
					Component.keybind("key.oaw.reload")));
			}
			return false;
		}
		if (!EnergySystem.hasEnergy(stack, stats.energyPerShot(), player)) {
			if (feedback) {
				WeaponEffects.play(player.level(), player, "block.dispenser.fail", 0.6F, 1.2F);
				this.message(player, Component.translatable("message.oaw.no_energy").withStyle(ChatFormatting.RED));
			}
			return false;
		}
		return true;
	}

	// -------------------------------------------------------------------------
	// Subclass shooting + feel hooks
	// -------------------------------------------------------------------------

	protected abstract void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming);

	/** Scale of the muzzle-flash effect. */
	protected float muzzleFlashScale() {
		return 1.0F;
	}

	/** Recoil kick for this shot; may vary per stack. */
	protected float recoil(ItemStack stack) {
		return this.recoil();
	}

	/** Base recoil kick of the weapon. 0 = no kick. */
	protected float recoil() {
		return 1.0F;
	}

	/** Effective spread for this shot, reduced by the configured multiplier while aiming. */
	protected float spread(WeaponStats stats, boolean aiming) {
		return stats.spread() * (aiming ? (float) OAWConfig.d(OAWConfig.AIM_SPREAD_MULTIPLIER) : 1.0F);
	}

	public void message(ServerPlayer player, Component message) {
		player.displayClientMessage(message, true);
	}

	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
		// Only the server side with a player holder runs this.
		if (level.isClientSide || !(entity instanceof Player player)) return;
		// The chamber rule is enforced on every inventory tick, not only when firing.
		if (this.hasSingleRoundChamber()) AmmoSystem.returnExtraRounds(stack, player, this.getAmmoItem());
		// This is a reference check. Leaving the main hand, including moving to the off hand,
		// cancels a running reload and any charge.
		if (player.getMainHandItem() != stack) {
			if (ReloadSystem.isBusy(stack)) ReloadSystem.cancel(stack, player, this);
			if (stack.has(OAWComponents.CHARGE_START.get()))
				stack.remove(OAWComponents.CHARGE_START.get());
		}
	}

	// -------------------------------------------------------------------------
	// ItemStack overrides
	// -------------------------------------------------------------------------

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		// Aiming is driven by the use key — never by a Minecraft item use animation.
		return InteractionResultHolder.pass(player.getItemInHand(hand));
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
		// Left-clicking a block while holding the weapon never starts breaking it.
		return false;
	}

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		return true; // cancels the vanilla melee attack
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		return true; // suppresses the vanilla swing animation
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Changes to components on the same item, such as ammo or energy, don't replay the equip
		// animation. Only a slot change or a different item does.
		return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
	}

	@Override
	public boolean isBarVisible(ItemStack stack) {
		return this.stats(stack).energyCapacity() > 0;
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		// max(1) keeps a zero capacity from dividing by zero. Example: 500 of 1000 gives 6.5 of 13
		// pixels, which rounds to 7.
		long capacity = Math.max(1, this.stats(stack).energyCapacity());
		return Math.round(13.0F * Mth.clamp((float) EnergySystem.get(stack) / capacity, 0.0F, 1.0F));
	}

	@Override
	public int getBarColor(ItemStack stack) {
		return 0x33C8FF;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		WeaponStats s = this.stats(stack);
		tooltip.add(Component.translatable("weapon.oaw." + this.modelName() + ".desc")
			.withColor(this.getColor(stack) & 0xFFFFFF));
		tooltip.add((this.weaponType == WeaponType.KINETIC
			? Component.translatable("tooltip.oaw.type.kinetic")
			: Component.translatable("tooltip.oaw.type.energy"))
			.withStyle(ChatFormatting.DARK_AQUA));

		if (!Screen.hasShiftDown()) {
			// Default view: everything a player needs in a fight, nothing more.
			this.appendDamageTooltip(stack, s, tooltip);
			if (s.usesMagazine())
				tooltip.add(stat("tooltip.oaw.magazine", AmmoSystem.getLoaded(stack), s.magazineSize()));
			tooltip.add(stat("tooltip.oaw.mode", this.getFireMode(stack).displayName()));
			WeaponModifier conversion = ModifierSystem.conversion(stack);
			if (conversion != null)
				tooltip.add(conversion.description().copy().withStyle(ChatFormatting.AQUA));
			tooltip.add(Component.translatable("tooltip.oaw.details").withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		// Shift: the full stat block.
		this.appendDamageTooltip(stack, s, tooltip);
		if (s.aoeDamage() > 0.0f)
			tooltip.add(stat("tooltip.oaw.aoe", fmt(s.aoeDamage()), fmt(s.aoeRadius())));
		// Rates of 1 or more are shown directly. Lower rates are shown as a cooldown of 1/rate;
		// for example 0.5 gives "2".
		if (s.fireRate() >= 1.0)
			tooltip.add(stat("tooltip.oaw.fire_rate", fmt(s.fireRate())));
		else
			tooltip.add(stat("tooltip.oaw.cooldown", fmt(1.0 / s.fireRate())));
		if (s.usesMagazine()) {
			Item ammoItem = this.getAmmoItem();
			tooltip.add(stat("tooltip.oaw.magazine", AmmoSystem.getLoaded(stack), s.magazineSize()));
			if (ammoItem != null)
				tooltip.add(stat("tooltip.oaw.ammo", ammoItem.getDescription()));
		}
		if (s.energyCapacity() > 0)
			tooltip.add(stat("tooltip.oaw.energy", EnergySystem.get(stack), s.energyCapacity()));
		if (s.energyPerShot() > 0)
			tooltip.add(stat("tooltip.oaw.energy_per_shot", s.energyPerShot()));
		if (s.usesHeat())
			tooltip.add(stat("tooltip.oaw.heat", fmt(s.heatPerShot()), fmt(s.maxHeat())));
		tooltip.add(stat("tooltip.oaw.mode", this.getFireMode(stack).displayName()));
		List<WeaponModifier> modules = ModifierSystem.installed(stack);
		// The module count is shown against a fixed 4.
		tooltip.add(stat("tooltip.oaw.modules", modules.size(), ModifierSystem.SLOTS));
		for (WeaponModifier m : modules)
			tooltip.add(Component.literal("  - ").append(m.displayName())
				.withStyle(m.isConversion() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA));
		tooltip.add(Component.translatable("tooltip.oaw.controls",
			Component.keybind("key.attack"),
			Component.keybind("key.use"),
			Component.keybind("key.oaw.reload"),
			Component.keybind("key.oaw.fire_mode")).withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public net.minecraft.network.chat.Component getName(ItemStack stack) {
		WeaponModifier conversion = ModifierSystem.conversion(stack);
		if (conversion == null) return super.getName(stack);
		// A converted weapon shows the base name together with the conversion's short name.
		return Component.translatable("item.oaw.converted_weapon", super.getName(stack), conversion.shortName());
	}

	/** The headline damage line(s) — overridden by weapons with falloff ranges etc. */
	protected void appendDamageTooltip(ItemStack stack, WeaponStats stats, List<Component> tooltip) {
		if (stats.damage() > 0)
			tooltip.add(stat("tooltip.oaw.damage", fmt(stats.damage())));
	}

	private static Component stat(String key, Object... args) {
		return Component.translatable(key, args).withStyle(ChatFormatting.GRAY);
	}

	/** Drops a ".0" on whole numbers, otherwise one decimal: 5.0 -> "5", 0.25 -> "0.3". */
	protected static String fmt(double v) {
		// Values within 0.001 of a whole number count as whole; for example 2.9996 gives "3".
		return Math.abs(v - Math.rint(v)) < 1e-3 ? String.valueOf((long) Math.rint(v))
			: String.format(java.util.Locale.ROOT, "%.1f", v);
	}
}
