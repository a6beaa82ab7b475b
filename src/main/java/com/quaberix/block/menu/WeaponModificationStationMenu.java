/*
 * Lays out a menu with one weapon slot and four module slots, each holding at most one item,
 * followed by the player inventory. The weapon slot accepts any WeaponItem. A module slot accepts
 * a stack only when ModifierSystem.canInstall approves it, given the current weapon, the module
 * position and all four module stacks. getWeapon reads the weapon straight from the shared
 * container, so it reflects whatever the slots currently hold.
 */
package com.quaberix.block.menu;

import com.quaberix.block.entity.WeaponModificationStationBlockEntity;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.registry.OAWMenus;
import com.quaberix.weapon.WeaponItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Weapon modification station: one weapon slot plus four module slots. */
public class WeaponModificationStationMenu extends MachineMenu {
    public static final int WEAPON_X = 26;
    public static final int WEAPON_Y = 34;
    public static final int MODULE_X = 62;
    public static final int MODULE_Y = 18;

    public WeaponModificationStationMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The buffer is not read; the container is an empty one of SIZE slots.
        this(containerId, inventory, new SimpleContainer(WeaponModificationStationBlockEntity.SIZE));
    }

    public WeaponModificationStationMenu(int containerId, Inventory inventory, Container container) {
        super(OAWMenus.MODIFICATION_STATION.get(), containerId, container,
                new SimpleContainerData(6), WeaponModificationStationBlockEntity.SIZE, inventory);
        addSlot(new WeaponSlot(container, WeaponModificationStationBlockEntity.WEAPON_SLOT, WEAPON_X, WEAPON_Y));
        for (int i = 0; i < 4; i++) {
            // Module slots use container indices 1 to 4 in a row at x 62, 80, 98 and 116.
            // ModuleSlot relies on this offset of one.
            addSlot(new ModuleSlot(container, 1 + i, MODULE_X + i * 18, MODULE_Y));
        }
        addPlayerInventory(inventory);
    }

    public ItemStack getWeapon() {
        return container.getItem(WeaponModificationStationBlockEntity.WEAPON_SLOT);
    }

    private static final class WeaponSlot extends Slot {
        WeaponSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.getItem() instanceof WeaponItem;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    private static final class ModuleSlot extends Slot {
        ModuleSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // The snapshot covers all four module slots, including the one being filled, so
            // canInstall can weigh what is already installed.
            List<ItemStack> modules = new ArrayList<>(4);
            for (int i = 0; i < 4; i++) {
                modules.add(container.getItem(1 + i));
            }
            // Subtracting one turns container index 1 to 4 into module position 0 to 3, so
            // container slot 3 becomes position 2.
            return ModifierSystem.canInstall(container.getItem(WeaponModificationStationBlockEntity.WEAPON_SLOT), stack, getContainerSlot() - 1, modules);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
