package com.quaberix.client.fx;

import com.quaberix.OAWMod;
import com.quaberix.client.ClientInputHandler;
import com.quaberix.weapon.types.PhaseRifleItem;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/** Phase Rifle sight: living entities within range glow while aiming. */
public final class PhaseVision {

	/**
	 * Range in blocks. The box is inflated by this, then the distance test cuts it to a sphere
	 * (RANGE * RANGE = 2304).
	 */
	public static final double RANGE = 48.0D;

	/** Entities whose glow this class switched on, so it can switch it off again. */
	private static final IntOpenHashSet MARKED = new IntOpenHashSet();

	private static @Nullable Method setSharedFlag;
	/**
	 * This is static, so once the lookup or call fails, the sight stays disabled until the game
	 * restarts.
	 */
	private static boolean lookupFailed;

	private PhaseVision() {
	}

	/** Sets the entity's glowing shared flag (index 6) via reflection. */
	private static boolean setGlowing(Entity entity, boolean glowing) {
		// After a failure every call returns false without touching the entity, so the tick loop
		// stops marking entities.
		if (lookupFailed) return false;
		try {
			if (setSharedFlag == null) {
				setSharedFlag = ObfuscationReflectionHelper.findMethod(
						Entity.class, "setSharedFlag", int.class, boolean.class);
			}
			setSharedFlag.invoke(entity, 6, glowing);
			return true;
		} catch (Throwable t) {
			lookupFailed = true;
			OAWMod.LOGGER.warn("Phase Rifle sight disabled: cannot toggle entity outlines", t);
			return false;
		}
	}

	public static void tick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		ClientLevel level = mc.level;
		// With no player or level the tracked entities are gone too, so the ids are dropped
		// without switching glow off.
		if (player == null || level == null) {
			MARKED.clear();
			return;
		}
		boolean active = ClientInputHandler.isAiming()
				&& player.getMainHandItem().getItem() instanceof PhaseRifleItem;

		IntOpenHashSet now = new IntOpenHashSet();
		if (active) {
			AABB box = player.getBoundingBox().inflate(RANGE);
			for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
					e -> e != player && e.isAlive() && !(e instanceof ArmorStand) && !e.isSpectator()
							&& e.distanceToSqr(player) <= RANGE * RANGE)) {
				// already glowing for another reason: leave it alone
				if (!MARKED.contains(e.getId()) && e.isCurrentlyGlowing()) continue;
				// The glow is only set when it is not already on, which is the case for entities
				// this class marked on an earlier tick. If the call fails, the loop stops. The
				// remaining entities are not added, so the cleanup below switches off any of them
				// marked earlier.
				if (!e.isCurrentlyGlowing() && !setGlowing(e, true)) {
					break;
				}
				now.add(e.getId());
			}
		}
		// switch off the glow of entities marked earlier but no longer in sight
		for (int id : MARKED) {
			if (now.contains(id)) continue;
			Entity e = level.getEntity(id);
			// An entity with its own glowing tag keeps glowing. An unloaded entity (null) needs
			// nothing switched off.
			if (e != null && !e.hasGlowingTag()) setGlowing(e, false);
		}
		// MARKED now holds exactly the entities glowing because of this class this tick.
		MARKED.clear();
		MARKED.addAll(now);
	}
}
