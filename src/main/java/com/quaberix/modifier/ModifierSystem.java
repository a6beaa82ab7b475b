/*
 * Keeps up to `SLOTS` module stacks in the weapon stack's `MODIFIERS` data component and derives
 * everything else from it: the installed modifiers, whether a module may go in, energy recovery
 * and per-stat multipliers. `getSlots` and `setSlots` give a fixed-size slot view for editing. The
 * other queries go through `installed`, which re-reads the component on each call and skips empty
 * or non-module stacks. Stat bonuses combine by multiplication.
 */
package com.quaberix.modifier;

import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/**
 * Weapon modifier slots and their aggregation into WeaponStats.
 *
 * Modifiers are multiplicative: two +20% damage modules give ×1.2×1.2 ≈ 1.44, not +40%.
 */
public final class ModifierSystem {

    public static final int SLOTS = 4;

    private ModifierSystem() {}

    public static NonNullList<ItemStack> getSlots(ItemStack weapon) {
        // Always four entries; any slot that has no stored stack stays EMPTY after `copyInto`.
        NonNullList<ItemStack> slots = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        weapon.getOrDefault(OAWComponents.MODIFIERS, ItemContainerContents.EMPTY).copyInto(slots);
        return slots;
    }

    public static void setSlots(ItemStack weapon, List<ItemStack> stacks) {
        if (stacks.stream().allMatch(ItemStack::isEmpty)) {
            // A weapon with every slot empty carries no component at all, so `installed` takes its
            // null path and returns an empty list.
            weapon.remove(OAWComponents.MODIFIERS);
        } else {
            weapon.set(OAWComponents.MODIFIERS, ItemContainerContents.fromItems(stacks));
        }
    }

    public static List<WeaponModifier> installed(ItemStack weapon) {
        ItemContainerContents contents = weapon.get(OAWComponents.MODIFIERS);
        if (contents == null) return List.of();
        List<WeaponModifier> out = new ArrayList<>(SLOTS);
        for (ItemStack stack : contents.nonEmptyItems()) {
            // Stacks whose item is not a `ModifierItem` are skipped rather than rejected.
            if (stack.getItem() instanceof ModifierItem item) out.add(item.modifier());
        }
        return out;
    }

    public static boolean has(ItemStack weapon, WeaponModifier modifier) {
        return installed(weapon).contains(modifier);
    }

    public static @Nullable WeaponModifier conversion(ItemStack weapon) {
        // Returns the first conversion in slot order; `canInstall` lets at most one in.
        for (WeaponModifier m : installed(weapon)) if (m.isConversion()) return m;
        return null;
    }

    /**
     * @param current contents of the weapon's 4 slots, used for family / conversion rules
     */
    public static boolean canInstall(ItemStack weapon, ItemStack module, int slot, List<ItemStack> current) {
        if (!(weapon.getItem() instanceof WeaponItem weaponItem)) return false;
        if (!(module.getItem() instanceof ModifierItem modifierItem)) return false;
        // Slots outside 0..3 are refused before any modifier checks.
        if (slot < 0 || slot >= SLOTS) return false;

        WeaponModifier modifier = modifierItem.modifier();
        if (!modifier.isCompatible(weaponItem)) return false;

        // One module per family and at most one conversion, whichever slots they sit in.
        for (int i = 0; i < current.size(); i++) {
            // Skipping the target slot lets a module replace whatever sits there, even one of the
            // same family. The loop runs over `current.size()`, so a shorter list checks fewer
            // slots.
            if (i == slot) continue;
            if (!(current.get(i).getItem() instanceof ModifierItem other)) continue;
            if (other.modifier().family().equals(modifier.family())) return false;
            // A conversion is refused next to another conversion even when their families differ.
            if (modifier.isConversion() && other.modifier().isConversion()) return false;
        }
        return true;
    }

    /** Fraction of an energy expenditure returned to the cell; 0..0.9 across all recovery modules. */
    public static float energyRecovery(ItemStack weapon) {
        float total = 0f;
        for (WeaponModifier m : installed(weapon)) total += m.energyRecovery();
        // The sum is capped, so modules summing to 0.6 + 0.5 return 0.9.
        return Math.min(0.9f, total);
    }

    /**
     * Product of (1 + bonus) for one stat across all installed modifiers, never below 0.
     */
    public static float factor(ItemStack weapon, ModifierStat stat) {
        float factor = 1f;
        for (WeaponModifier modifier : installed(weapon)) {
            // For example, two +0.2 bonuses give 1.2 × 1.2 = 1.44; bonuses of -0.5 and -0.6 give
            // 0.5 × 0.4 = 0.2; a -1.0 bonus gives 0.
            factor *= 1f + modifier.stats().getOrDefault(stat, 0f);
        }
        // The clamp only matters for bonuses below -1: a -1.5 bonus would give -0.5, which becomes
        // 0.
        return Math.max(0f, factor);
    }

    /** Applies installed modifiers multiplicatively. Returns the input unchanged when there are none. */
    public static WeaponStats apply(WeaponStats base, ItemStack weapon) {
        List<WeaponModifier> installed = installed(weapon);
        // Returns the same `base` instance, not a copy.
        if (installed.isEmpty()) return base;

        Map<ModifierStat, Float> factors = new EnumMap<>(ModifierStat.class);
        for (WeaponModifier modifier : installed) {
            for (var entry : modifier.stats().entrySet()) {
                // Each stat's entry is the product of (1 + bonus) over the modules that mention
                // it; stats no module touches are absent. Unlike `factor`, these products are
                // passed on unclamped.
                factors.merge(entry.getKey(), 1f + entry.getValue(), (a, b) -> a * b);
            }
        }
        if (weapon.getItem() instanceof WeaponItem wi && wi.hasSingleRoundChamber()) {
            // Single-round-chamber weapons ignore magazine changes, including the magazine penalty
            // of the rapid reload family.
            factors.remove(ModifierStat.MAGAZINE_SIZE);
        }
        return base.modified(factors);
    }
}
