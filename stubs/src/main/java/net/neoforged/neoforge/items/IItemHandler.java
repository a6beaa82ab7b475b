// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slot access to an inventory. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Puts the stack into the slot as far as it fits; returns what is left (with simulate nothing changes). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount items from the slot; with simulate the inventory is left unchanged. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
