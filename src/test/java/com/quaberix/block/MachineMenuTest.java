/*
 * Checks the ammunition fabricator menu from two sides: how it rebuilds energy, capacity and
 * progress from six synced integers, and how shift-click moves stacks between the machine's four
 * slots and the player's inventory. The first test drives a bare SimpleContainerData directly. The
 * second uses a real block entity, so the menu applies the machine's own slot rules.
 */
package com.quaberix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.TestGame;
import com.quaberix.block.entity.AmmunitionFabricatorBlockEntity;
import com.quaberix.block.menu.AmmunitionFabricatorMenu;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MachineMenuTest {

    @Test
    void readersJoinMaskedSixteenBitHalvesAndShowNoProgressWithoutAMaximum() {
        Inventory inventory = TestGame.player().getInventory();
        // As the assertions read them, the six values are energy low and high halves, capacity low
        // and high halves, progress, and the progress maximum.
        SimpleContainerData data = new SimpleContainerData(6);
        AmmunitionFabricatorMenu menu = new AmmunitionFabricatorMenu(1, inventory, new SimpleContainer(4), data);
        // As the client gets them: each half arrives as a signed short.
        data.set(0, (short) 0x86A0);
        data.set(1, 1);
        data.set(2, (short) 0xC6C0);
        data.set(3, 0x2D);
        data.set(4, 7);
        // The low half 0x86A0 arrives as -31072, and masking it with 0xFFFF restores 34464. The
        // high half adds 1 × 65536, giving 100000. Capacity is built the same way: 45 × 65536 +
        // 50880 = 3000000.
        assertEquals(100_000, menu.getEnergy());
        assertEquals(3_000_000, menu.getCapacity());
        // With the maximum still 0, the fraction is 0 rather than a division by zero.
        assertEquals(0f, menu.getProgressFraction());
        data.set(5, 28);
        // Progress 7 of a maximum of 28 gives 0.25.
        assertEquals(0.25f, menu.getProgressFraction());
    }

    @Test
    void quickMoveFillsInputsUpToTheirLimitNeverTheOutputAndEmptiesTheOutputToThePlayer() {
        ServerPlayer player = TestGame.player();
        var machine = new AmmunitionFabricatorBlockEntity(BlockPos.ZERO, OAWBlocks.AMMUNITION_FABRICATOR.get().defaultBlockState());
        AmmunitionFabricatorMenu menu = new AmmunitionFabricatorMenu(1, player.getInventory(), machine, machine.getData());
        machine.setItem(0, new ItemStack(Items.IRON_INGOT, 40));
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 64));
        // Slot 31 is inventory slot 0 here. Of its 64 ingots, 24 top machine slot 0 up from 40 and
        // the other 40 go into slot 1. The returned stack carries the moved count of 64.
        assertEquals(64, menu.quickMoveStack(player, 31).getCount());
        assertEquals(List.of(64, 40, 0, 0), counts(machine));
        assertTrue(player.getInventory().getItem(0).isEmpty());

        machine.setItem(2, new ItemStack(Items.QUARTZ, 64));
        player.getInventory().setItem(0, new ItemStack(Items.GOLD_INGOT, 5));
        // No slot accepts gold and slot 3 is never a target, so nothing moves and an empty stack
        // is returned.
        assertTrue(menu.quickMoveStack(player, 31).isEmpty());
        assertEquals(5, player.getInventory().getItem(0).getCount());

        machine.setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 16));
        // Shift-clicking slot 3 empties it into the player's inventory, where the stack lands in
        // inventory slot 8.
        menu.quickMoveStack(player, 3);
        assertTrue(machine.getItem(3).isEmpty());
        assertEquals(16, player.getInventory().getItem(8).getCount());
    }

    /**
     * Gives the counts of the four machine slots in index order, so the whole machine is compared
     * in one assertion.
     */
    static List<Integer> counts(AmmunitionFabricatorBlockEntity machine) {
        return List.of(machine.getItem(0).getCount(), machine.getItem(1).getCount(), machine.getItem(2).getCount(),
                machine.getItem(3).getCount());
    }
}
