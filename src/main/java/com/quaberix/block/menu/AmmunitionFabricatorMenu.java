/*
 * Lays out a machine menu with three filtered input slots, one output slot and then the player
 * inventory. The buffer constructor does not read its buffer. It builds an empty container of four
 * slots and a blank data array of DATA_COUNT entries. The other constructor takes the container
 * and data from its caller.
 */
package com.quaberix.block.menu;

import com.quaberix.block.entity.MachineBlockEntity;
import com.quaberix.registry.OAWMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/** Machine menu: three material slots in, one ammunition out. */
public class AmmunitionFabricatorMenu extends MachineMenu {
    public static final int INPUTS = 3;

    public AmmunitionFabricatorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The container size INPUTS + 1 must match the slot count passed to the superclass below.
        this(containerId, inventory, new SimpleContainer(INPUTS + 1), new SimpleContainerData(MachineBlockEntity.DATA_COUNT));
    }

    public AmmunitionFabricatorMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(OAWMenus.AMMUNITION_FABRICATOR.get(), containerId, container, data, INPUTS + 1, inventory);
        for (int i = 0; i < INPUTS; i++) {
            // Inputs take container slots 0 to 2 at x 30, 48 and 66. They are added first, so they
            // come before the output and the player inventory in menu slot order.
            addSlot(new FilteredSlot(container, i, 30 + i * 18, 35));
        }
        addSlot(new OutputSlot(container, INPUTS, 124, 35));
        addPlayerInventory(inventory);
    }
}
