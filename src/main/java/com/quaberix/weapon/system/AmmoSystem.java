package com.quaberix.weapon.system;

import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.WeaponItem;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Magazine (loaded ammo) bookkeeping shared by every reloading weapon, stored
 * in its own component (OAWComponents.AMMO).
 */
public final class AmmoSystem {
    private AmmoSystem() {
    }

    /**
     * Clamping on read means a stored 5 on a single-round-chamber gun reads as 1.
     */
    public static int getLoaded(ItemStack weapon) {
        return clampToChamber(weapon, weapon.getOrDefault(OAWComponents.AMMO.get(), 0));
    }

    public static void setLoaded(ItemStack weapon, int amount) {
        weapon.set(OAWComponents.AMMO.get(), clampToChamber(weapon, amount));
    }

    private static int clampToChamber(ItemStack weapon, int amount) {
        if (weapon.getItem() instanceof WeaponItem item && item.hasSingleRoundChamber())
            amount = Math.min(amount, 1);
        // Negative counts are stored and read as 0.
        return Math.max(0, amount);
    }

    /**
     * Return every loaded round except the chambered one to the inventory;
     * the gun keeps a single round.
     */
    public static void returnExtraRounds(ItemStack weapon, Player player, Item ammo) {
        // Reads the raw component, because getLoaded would clamp a single-chamber gun to 1 and
        // hide the extras.
        int loaded = weapon.getOrDefault(OAWComponents.AMMO.get(), 0);
        if (loaded <= 1) return;
        int extra = loaded - 1;
        setLoaded(weapon, 1);
        while (extra > 0) {
            ItemStack rounds = new ItemStack(ammo);
            // Rounds are split into full stacks. For example, 150 extras with a stack size of 64
            // come back as 64, 64 and 22.
            int count = Math.min(extra, rounds.getMaxStackSize());
            rounds.setCount(count);
            player.getInventory().placeItemBackInInventory(rounds);
            extra -= count;
        }
    }

    /** Total rounds of the given item across the player's inventory. */
    public static int countInInventory(Player player, Item ammo) {
        // A null ammo item counts as none.
        if (ammo == null) return 0;
        Inventory inv = player.getInventory();
        int total = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(ammo)) total += s.getCount();
        }
        return total;
    }

    /** Remove up to {@code max} rounds from the inventory; returns how many were taken. */
    public static int consumeFromInventory(Player player, Item ammo, int max) {
        if (ammo == null || max <= 0) return 0;
        Inventory inv = player.getInventory();
        int removed = 0;
        // Slots are drained in index order, and the loop stops as soon as max rounds are taken.
        for (int i = 0; i < inv.getContainerSize() && removed < max; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || !s.is(ammo)) continue;
            int take = Math.min(max - removed, s.getCount());
            s.shrink(take);
            removed += take;
        }
        // The inventory is marked changed only when something was actually removed.
        if (removed > 0) inv.setChanged();
        return removed;
    }
}
