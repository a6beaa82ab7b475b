/*
 * Adapts a Container to the item storage interface so items can be pushed into it and pulled out
 * of it. Insertion honours canPlaceItem and the tighter of the container and item stack limits. It
 * merges only with a stack of the same item and components. Extraction is allowed per slot by the
 * supplied predicate. Bulk insert and extract walk the slots in order, handing each slot the
 * amount still left over. Simulate mode reports amounts without touching the container.
 */
package com.quaberix.block.multiblock;

import java.util.function.IntPredicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import rearth.oritech.api.item.ItemApi;

public final class ContainerInventoryStorage implements ItemApi.InventoryStorage {
    private final Container container;
    private final IntPredicate extractable;

    public ContainerInventoryStorage(Container container, IntPredicate extractable) {
        this.container = container;
        this.extractable = extractable;
    }

    @Override
    public int insert(ItemStack stack, boolean simulate) {
        int remaining = stack.getCount();
        // Earlier slots fill first, and the loop stops once nothing is left. For 64 items, if slot
        // 0 takes 10, slot 1 is offered a copy of 54.
        for (int i = 0; i < container.getContainerSize() && remaining > 0; i++) {
            remaining -= insertToSlot(stack.copyWithCount(remaining), i, simulate);
        }
        return stack.getCount() - remaining;
    }

    @Override
    public int insertToSlot(ItemStack stack, int slot, boolean simulate) {
        if (stack.isEmpty() || !container.canPlaceItem(slot, stack)) {
            return 0;
        }
        ItemStack existing = container.getItem(slot);
        // The cap is the smaller of the container's limit for this item and the item's own limit.
        // With a container limit of 99 and an item that stacks to 16, the cap is 16.
        int maxStack = Math.min(container.getMaxStackSize(stack), stack.getMaxStackSize());
        if (existing.isEmpty()) {
            int amount = Math.min(maxStack, stack.getCount());
            if (!simulate) {
                container.setItem(slot, stack.copyWithCount(amount));
            }
            return amount;
        }
        if (!ItemStack.isSameItemSameComponents(existing, stack)) {
            return 0;
        }
        // This is the room left in the slot. A slot at or above the cap gives zero or less, which
        // is reported as nothing inserted.
        int amount = Math.min(maxStack - existing.getCount(), stack.getCount());
        if (amount <= 0) {
            return 0;
        }
        if (!simulate) {
            // The existing stack is grown in place rather than replaced through setItem, so
            // setChanged is called explicitly.
            existing.grow(amount);
            container.setChanged();
        }
        return amount;
    }

    @Override
    public int extract(ItemStack stack, boolean simulate) {
        int remaining = stack.getCount();
        for (int i = 0; i < container.getContainerSize() && remaining > 0; i++) {
            remaining -= extractFromSlot(stack.copyWithCount(remaining), i, simulate);
        }
        return stack.getCount() - remaining;
    }

    @Override
    public int extractFromSlot(ItemStack stack, int slot, boolean simulate) {
        // A slot the predicate rejects never gives up items, even when they match.
        if (!extractable.test(slot)) {
            return 0;
        }
        ItemStack existing = container.getItem(slot);
        if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) {
            return 0;
        }
        // The amount is limited by what the slot holds: asking for 20 from a slot of 12 removes
        // and returns 12.
        int amount = Math.min(stack.getCount(), existing.getCount());
        if (!simulate) {
            container.removeItem(slot, amount);
        }
        return amount;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Writes directly, with no canPlaceItem or stack-limit check.
        container.setItem(slot, stack);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    @Override
    public int getSlotCount() {
        return container.getContainerSize();
    }

    @Override
    public int getSlotLimit(int slot) {
        // The slot argument is ignored and the container-wide limit is returned.
        return container.getMaxStackSize();
    }

    @Override
    public void update() {
        container.setChanged();
    }
}
