// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import org.jetbrains.annotations.Nullable;

/** The slots a WorldlyContainer exposes on one face (a null side reads the UP face's slots). */
public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    @Nullable
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int[] slots() { return inv.getSlotsForFace(side == null ? Direction.UP : side); }

    /** The container slot behind a handler slot, or -1. */
    private int slot(int slot) {
        int[] s = slots();
        return slot >= 0 && slot < s.length ? s[slot] : -1;
    }

    @Override
    public int getSlots() { return slots().length; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = slot(slot);
        return i == -1 ? ItemStack.EMPTY : inv.getItem(i);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int i = slot(slot);
        if (i != -1) inv.setItem(i, stack);
    }

    /**
     * Unlike the NeoForge class, this stub has no getSlotLimit or isItemValid. The room left is
     * the smaller of inv.getMaxStackSize() and the stack's own maximum, minus what the slot holds.
     * For example, with limits of 64 and 60 already there, a stack of 10 puts in 4 and returns 6.
     */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int i = slot(slot);
        if (stack.isEmpty() || i == -1 || !inv.canPlaceItemThroughFace(i, stack, side) || !inv.canPlaceItem(i, stack)) return stack;
        ItemStack there = inv.getItem(i);
        if (!there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) return stack;
        int n = Math.min(stack.getCount(), Math.min(inv.getMaxStackSize(), stack.getMaxStackSize()) - there.getCount());
        if (n <= 0) return stack;
        if (!simulate) {
            inv.setItem(i, stack.copyWithCount(there.getCount() + n));
            inv.setChanged();
        }
        return stack.copyWithCount(stack.getCount() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        int i = slot(slot);
        if (i == -1) return ItemStack.EMPTY;
        ItemStack stack = inv.getItem(i);
        if (stack.isEmpty() || !inv.canTakeItemThroughFace(i, stack, side)) return ItemStack.EMPTY;
        int n = Math.min(stack.getCount(), amount);
        if (simulate) {
            ItemStack copy = stack.copy();
            copy.setCount(n);
            return copy;
        }
        ItemStack taken = inv.removeItem(i, n);
        inv.setChanged();
        return taken;
    }
}
