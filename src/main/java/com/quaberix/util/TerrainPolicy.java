package com.quaberix.util;

import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Centralizes the rule behind the Terrain Safeguard modifier. */
public final class TerrainPolicy {

    private static final String PROTECTED = "oaw_terrain_protected";

    private TerrainPolicy() {}

    public static boolean protects(ItemStack stack) {
        return ModifierSystem.has(stack, OAWModifiers.TERRAIN_SAFEGUARD);
    }

    public static boolean protectedShot(Entity entity) {
        // Null means not protected. A missing key reads as false.
        return entity != null && entity.getPersistentData().getBoolean(PROTECTED);
    }

    /** Allows a null owner, then delegates to the main-hand item decision for a living owner. */
    public static boolean allows(Entity owner) {
        // The shot flag is checked first. For living owners only the main hand is checked. Other
        // unflagged entities are allowed.
        return !protectedShot(owner)
                && (!(owner instanceof LivingEntity living) || !protects(living.getMainHandItem()));
    }

    /** Snapshot protection from the firing stack. */
    public static void capture(Entity shot, ItemStack stack) {
        // Taken at fire time, so later item swaps do not change the shot.
        shot.getPersistentData().putBoolean(PROTECTED, protects(stack));
    }

    /** Snapshot protection from the owner's current state. */
    public static void capture(Entity shot, Entity owner) {
        // Stored as the negation, so true always means protected.
        shot.getPersistentData().putBoolean(PROTECTED, !allows(owner));
    }

    public static void inherit(Entity from, Entity to) {
        // An unflagged source explicitly writes false.
        to.getPersistentData().putBoolean(PROTECTED, protectedShot(from));
    }
}
