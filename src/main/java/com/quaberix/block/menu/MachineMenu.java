/*
 * Shared server and client menu for the machines. Subclasses add their own slots first, counted by
 * machineSlots, and then call addPlayerInventory, so indices below machineSlots belong to the
 * machine and the rest to the player. The constructor registers the ContainerData so the game
 * syncs it to the client, where getEnergy, getCapacity and getProgressFraction decode it for the
 * screen. quickMoveStack relies on that slot order to shift-click between the two ranges.
 * FilteredSlot and OutputSlot leave it to the container to decide what each machine slot accepts.
 */
package com.quaberix.block.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base menu of the machines: the machine's slots first, then the player's inventory, and the
 * machine's data slots (energy and capacity as 16-bit halves, then progress and its maximum).
 */
public abstract class MachineMenu extends AbstractContainerMenu {

    protected final Container container;
    protected final ContainerData data;
    /**
     * The number of slots the subclass adds before the player's inventory; it marks where the
     * player's range begins.
     */
    private final int machineSlots;

    protected MachineMenu(MenuType<?> type, int containerId, Container container, ContainerData data, int machineSlots,
                          Inventory inventory) {
        super(type, containerId);
        this.container = container;
        this.data = data;
        this.machineSlots = machineSlots;
        // Registered once here, so subclasses only add slots; the game copies each data index to
        // the client as a short when it changes.
        addDataSlots(data);
    }

    /** The player's inventory in the 176x166 layout: three rows from y 84, the hotbar at y 142. */
    protected void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the three main rows; for example, row 1, column 2
                // is index 20, drawn at x 44, y 102.
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + 18 * column, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Inventory indices 0 to 8 are the hotbar, added after the main rows, so in the menu
            // they follow the 27 main slots.
            addSlot(new Slot(inventory, column, 8 + 18 * column, 142));
        }
    }

    public long getEnergy() {
        return halves(0);
    }

    public long getCapacity() {
        return halves(2);
    }

    /** Data slots travel as shorts, so each half is masked before the two are joined. */
    private long halves(int low) {
        // For example, a low half of 0x86A0 and a high half of 0x0001 give 0x186A0, which is
        // 100000. Without the mask, a low half that came back negative would sign-extend and spoil
        // the high bits.
        return (data.get(low) & 0xFFFFL) | (data.get(low + 1) & 0xFFFFL) << 16;
    }

    public float getProgressFraction() {
        int max = data.get(5);
        // A zero maximum reads as no progress instead of dividing by zero; 40 of 80 gives 0.5.
        return max == 0 ? 0 : (float) data.get(4) / max;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Machine slots go to the player's inventory and the player's to the machine; each slot's
        // mayPlace and stack limit decide what lands where.
        boolean moved = index < machineSlots
                ? moveItemStackTo(stack, machineSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, machineSlots, false);
        if (!moved) {
            // Returning EMPTY stops the caller's shift-click loop.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            // A stack that moved completely leaves the slot empty; a partly moved stack stays and
            // only marks the slot changed.
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        // The caller compares against this copy from before the move.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /** Takes only what the machine's container accepts in this slot. */
    public static class FilteredSlot extends Slot {
        public FilteredSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Defers to Container.canPlaceItem, so the machine's own rules for each slot index
            // also apply to the player's clicks.
            return container.canPlaceItem(getContainerSlot(), stack);
        }
    }

    /** Results only come out. */
    public static class OutputSlot extends Slot {
        public OutputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Taking from the slot still works; only placing is refused.
            return false;
        }
    }
}
