package com.quaberix.weapon.system;

import com.quaberix.config.OAWConfig;
import com.quaberix.item.EnergyCellItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import rearth.oritech.api.energy.EnergyApi;

/**
 * Energy weapon power resolution. Energy is drawn from the weapon's own Oritech
 * energy component and from Energy Cells in the player's inventory and offhand.
 */
public final class EnergySystem {

    private EnergySystem() {
    }

    public static DataComponentType<Long> component() {
        // The same Oritech component holds energy on guns and on cells.
        return EnergyApi.ITEM.getEnergyComponent();
    }

    public static long get(ItemStack stack) {
        return stack.getOrDefault(component(), 0L);
    }

    public static void set(ItemStack stack, long amount) {
        // Negative amounts are stored as 0.
        stack.set(component(), Math.max(0L, amount));
    }

    public static boolean bypass(Player player) {
        // Creative with the config flag set skips both the check and the drain.
        return player != null && player.getAbilities().instabuild && OAWConfig.b(OAWConfig.CREATIVE_NO_CONSUME);
    }

    public static boolean hasEnergy(ItemStack stack, long required, Player player) {
        // The gun's own energy and all carried cells count together.
        return required <= 0 || bypass(player) || get(stack) + cellEnergy(player) >= required;
    }

    /** Total energy currently held by all Energy Cells carried by the player. */
    public static long cellEnergy(Player player) {
        if (player == null) return 0;
        long total = 0;
        // Main inventory and offhand only; armour slots are not searched.
        for (ItemStack s : player.getInventory().items)
            if (s.getItem() instanceof EnergyCellItem) total += get(s);
        for (ItemStack s : player.getInventory().offhand)
            if (s.getItem() instanceof EnergyCellItem) total += get(s);
        return total;
    }

    /** Drain carried Energy Cells first (offhand, then inventory), then the weapon itself. */
    public static boolean consume(ItemStack stack, long required, Player player) {
        if (required <= 0 || bypass(player)) return true;
        long stored = get(stack);
        // All or nothing: if the total is short, nothing is drained.
        if (stored + cellEnergy(player) < required) return false;
        long need = required;
        if (player != null) {
            // The offhand is drained first, then the main inventory in slot order; the gun pays
            // last.
            need = drainCells(player.getInventory().offhand, need);
            need = drainCells(player.getInventory().items, need);
        }
        // For example, with 100 required, cells holding 30 and a gun holding 500, the cells end
        // empty and the gun at 430. With a null player the gun pays everything.
        if (need > 0) set(stack, stored - need);
        return true;
    }

    private static long drainCells(java.util.List<ItemStack> stacks, long need) {
        for (ItemStack s : stacks) {
            if (need <= 0) break;
            if (!(s.getItem() instanceof EnergyCellItem)) continue;
            long e = get(s);
            long take = Math.min(e, need);
            if (take > 0) {
                set(s, e - take);
                need -= take;
            }
        }
        return need;
    }

    /**
     * Insert power into the gun up to the given capacity and return the amount
     * actually inserted.
     */
    public static long insert(ItemStack stack, long amount, long capacity) {
        long stored = get(stack);
        // For example, capacity 1000, stored 900 and an amount of 250 inserts 100. A negative
        // amount inserts 0.
        long inserted = Math.max(0L, Math.min(amount, capacity - stored));
        if (inserted > 0L) set(stack, stored + inserted);
        return inserted;
    }
}
