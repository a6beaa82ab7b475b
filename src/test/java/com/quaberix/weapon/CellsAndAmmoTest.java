/*
 * Checks how energy weapons are paid from energy cells and how ammunition weapons are fed. Cells
 * use the Oritech item energy API, and EnergySystem.get and set read and write the energy on any
 * stack. Shots draw from cells before the gun, and a reload with R fills the gun from the fullest
 * cell. Ammunition items are tied to one weapon by weaponId, and a reload ignores other
 * ammunition. Action-bar keys are read with WeaponSystemsTest.message.
 */
package com.quaberix.weapon;

import static com.quaberix.TestGame.*;
import static com.quaberix.weapon.WeaponSystemsTest.message;
import static com.quaberix.weapon.WeaponSystemsTest.reloadTicks;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.item.AmmoItem;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import rearth.oritech.api.energy.EnergyApi;

class CellsAndAmmoTest {
    /**
     * A basic cell holding exactly the given energy.
     */
    static ItemStack cell(long energy) {
        ItemStack cell = new ItemStack(OAWItems.BASIC_ENERGY_CELL.get());
        EnergySystem.set(cell, energy);
        return cell;
    }

    @Test
    void cellStoresOritechEnergyAndPaysForShotsOffhandFirst() {
        ItemStack gun = filled(OAWItems.PLASMA_RIFLE);
        ItemStack pack = new ItemStack(OAWItems.BASIC_ENERGY_CELL.get());
        var storage = EnergyApi.ITEM.find(pack);
        // A single insert of 5000 moves only 2000, the per-transfer limit, which is 2% of a
        // 100,000 capacity.
        assertEquals(2000, storage.insert(5000, false), "2% of the capacity per transfer");
        assertEquals(2000, EnergySystem.get(pack));
        EnergySystem.set(gun, 10_000);
        var player = holding(gun);
        player.getInventory().setItem(4, pack);
        // The offhand cell holds 1000, the inventory cell in slot 4 holds 2000 and the gun holds
        // 10,000.
        player.getInventory().offhand.set(0, cell(1000));
        click();
        // 1600 per shot: the offhand cell pays first, then the inventory cell, the gun last.
        assertEquals(0, EnergySystem.get(player.getOffhandItem()));
        // The 1600 shot takes 1000 from the offhand cell and 600 from the pack, leaving 1400, so
        // the gun is not drained.
        assertEquals(1400, EnergySystem.get(pack));
        assertEquals(10_000, EnergySystem.get(gun));
        // Cells and gun together short of a shot: blocked, nothing drained.
        EnergySystem.set(gun, 100);
        // Waits out the fire cooldown so the next click is not refused for timing.
        ticks(20);
        // 100 in the gun plus 1400 in the pack is 1500, less than 1600, so the shot is refused and
        // no partial payment is taken.
        click();
        assertEquals("message.oaw.no_energy", message(player));
        assertEquals(1400, EnergySystem.get(pack));
    }

    @Test
    void reloadWithRChargesTheWeaponFromTheFullestCell() {
        ItemStack gun = filled(OAWItems.ANTIMATTER_LAUNCHER);
        EnergySystem.set(gun, 0);
        var player = holding(gun);
        player.getInventory().setItem(1, cell(30_000));
        player.getInventory().setItem(2, cell(100_000));
        // Action 0 is the R reload; the gun is charged after its reload time plus one tick.
        action(0);
        ticks(reloadTicks(gun) + 1);
        // The 100,000 cell in slot 2 is chosen over the 30,000 one and is emptied into the gun;
        // slot 1 is untouched.
        assertEquals(100_000, EnergySystem.get(gun));
        assertEquals(0, EnergySystem.get(player.getInventory().getItem(2)));
        assertEquals(30_000, EnergySystem.get(player.getInventory().getItem(1)));
        player.getInventory().setItem(2, ItemStack.EMPTY);
        player.getInventory().setItem(1, ItemStack.EMPTY);
        action(0);
        // With no cells left, a reload shows no_cells.
        assertEquals("message.oaw.no_cells", message(player));
    }

    @Test
    void ammoFeedsOnlyItsWeapon() {
        for (var ammo : List.of(OAWItems.FERROMAGNETIC_ROUND, OAWItems.RAILGUN_ROD, OAWItems.SMART_ROUND, OAWItems.PHASE_ROUND)) {
            // Each ammunition item names its weapon by a path in the oaw namespace, and that
            // weapon must name the same item as its ammunition.
            var weapon = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("oaw", ((AmmoItem) ammo.get()).weaponId()));
            assertSame(ammo.get(), ((WeaponItem) weapon).getAmmoItem());
        }
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        AmmoSystem.setLoaded(gun, 0);
        var player = holding(gun);
        player.getInventory().setItem(2, new ItemStack(OAWItems.SMART_ROUND.get(), 30));
        // 30 smart rounds are of no use to the gauss rifle, so reloading reports no ammunition in
        // the inventory.
        action(0);
        assertEquals("message.oaw.no_ammo_inventory", message(player));
        player.getInventory().setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 5));
        action(0);
        ticks(reloadTicks(gun) + 1);
        // The five matching rounds are all loaded; the smart rounds in slot 2 are left as they
        // were.
        assertEquals(5, AmmoSystem.getLoaded(gun));
        assertEquals(30, player.getInventory().getItem(2).getCount());
        assertTrue(player.getInventory().getItem(3).isEmpty());
    }
}
