/*
 * Exercises the weapon modification station end to end. build() places and assembles the
 * multiblock and returns the menu the player ends up in. The tests then move weapons and modules
 * with quickMoveStack and mayPlace, and read the weapon's installed modules, loaded ammo and
 * energy. Slot 0 holds the weapon and slots 1 to 3 show its modules, so taking a module out or
 * putting one in changes the weapon itself, and its ammo and energy are cut to fit the new stats.
 * screenTexts renders the station screen once to check its status lines.
 */
package com.quaberix.block;

import static com.quaberix.TestGame.level;
import static com.quaberix.TestGame.use;
import static com.quaberix.modifier.OAWModifiers.ADVANCED_CAPACITOR;
import static com.quaberix.modifier.OAWModifiers.ADVANCED_COOLING;
import static com.quaberix.modifier.OAWModifiers.HIGH_CAPACITY_MAGAZINE;
import static com.quaberix.modifier.OAWModifiers.MICRO_MISSILE;
import static com.quaberix.modifier.OAWModifiers.REINFORCED_BARREL;
import static com.quaberix.modifier.OAWModifiers.SCATTER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.TestGame;
import com.quaberix.block.menu.WeaponModificationStationMenu;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.WeaponModifier;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWMenus;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import rearth.oritech.init.BlockContent;

class ModificationStationTest {
    /**
     * This is where the station itself stands: it is placed by using the item on the block below,
     * and its cores sit north and south of it on two levels.
     */
    static final BlockPos POS = new BlockPos(0, 64, 3);
    /**
     * This is the menu index of player inventory slot 0: quickMoveStack(HOTBAR) moves the gun from
     * inventory slot 0, and HOTBAR + 1 moves the module from slot 1.
     */
    static final int HOTBAR = 32;

    /** The player places the station, sets its four cores and right-clicks it twice: assembles, then opens. */
    static WeaponModificationStationMenu build() {
        ServerPlayer player = TestGame.player();
        // Closing first ensures that the containerMenu read at the end is the station menu just
        // opened, not one left from an earlier test.
        player.closeContainer();
        player.getInventory().setItem(0, new ItemStack(OAWItems.WEAPON_MODIFICATION_STATION.get()));
        use(POS.below(), Direction.UP);
        for (BlockPos at : List.of(POS.north(), POS.south(), POS.north().above(), POS.south().above())) {
            // Flag 3 notifies neighbours and clients of each core as it is set.
            level().setBlock(at, BlockContent.MACHINE_CORE_1.defaultBlockState(), 3);
        }
        use(POS, Direction.NORTH);
        use(POS, Direction.NORTH);
        return (WeaponModificationStationMenu) player.containerMenu;
    }

    static ItemStack module(WeaponModifier modifier, int count) {
        // Finds the module item whose modifier is the very same instance, and throws if no
        // registered module carries it.
        return new ItemStack(OAWItems.MODIFIERS.stream().filter(i -> i.get().modifier() == modifier).findFirst().orElseThrow().get(), count);
    }

    static List<String> screenTexts(WeaponModificationStationMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        // Opening the screen makes it mc.screen. It is rendered once at mouse 0,0 and then closed,
        // so later steps start without a screen.
        MenuScreens.create(OAWMenus.MODIFICATION_STATION.get(), mc, menu, Component.literal("Station"));
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        mc.screen.render(g, 0, 0, 0);
        mc.setScreen(null);
        // Returns every string the render drew, in draw order.
        return g.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void modulesFollowTheWeaponAndItsEnergyAndAmmoFitTheNewStats() {
        WeaponModificationStationMenu menu = build();
        ServerPlayer player = TestGame.host().player;
        assertTrue(level().getBlockState(POS).getValue(MultiblockMachineBlock.ASSEMBLED));
        ItemStack gun = TestGame.withModules(TestGame.filled(OAWItems.GAUSS_RIFLE),
                HIGH_CAPACITY_MAGAZINE.get(2), ADVANCED_CAPACITOR.get(2));
        AmmoSystem.setLoaded(gun, 40);
        EnergySystem.set(gun, 2_000_000);
        player.getInventory().setItem(0, gun);
        player.getInventory().setItem(1, module(REINFORCED_BARREL.get(0), 2));
        // With slot 0 empty, the screen shows the insert-weapon prompt.
        assertTrue(screenTexts(menu).contains(Component.translatable("gui.oaw.insert_weapon").getString()));

        // Shift-clicking the gun places it in slot 0, and its two installed modules appear in
        // slots 1 and 2 in install order.
        menu.quickMoveStack(player, HOTBAR);
        assertEquals(module(HIGH_CAPACITY_MAGAZINE.get(2), 1).getItem(), menu.slots.get(1).getItem().getItem());
        assertEquals(module(ADVANCED_CAPACITOR.get(2), 1).getItem(), menu.slots.get(2).getItem().getItem());

        // Removing the magazine module halves the loaded rounds from 40 to 20, and the 20 rounds
        // that no longer fit drop at the station as ammo items. Energy is untouched because the
        // capacitor stays installed.
        menu.quickMoveStack(player, 1);
        ItemStack weapon = menu.getWeapon();
        assertEquals(List.of(ADVANCED_CAPACITOR.get(2)), ModifierSystem.installed(weapon));
        assertEquals(20, AmmoSystem.getLoaded(weapon));
        assertEquals(2_000_000, EnergySystem.get(weapon));
        List<ItemEntity> dropped = level().getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(1));
        assertTrue(dropped.stream().anyMatch(e -> e.getItem().is(OAWItems.FERROMAGNETIC_ROUND.get()) && e.getItem().getCount() == 20));

        menu.quickMoveStack(player, 2);
        // With the capacitor gone, the 2000000 RF charge is cut to 1000000.
        assertEquals(1_000_000, EnergySystem.get(weapon));
        menu.quickMoveStack(player, HOTBAR + 1);
        // Shift-clicking one barrel from a stack of two installs it and leaves one in the
        // inventory.
        assertEquals(List.of(REINFORCED_BARREL.get(0)), ModifierSystem.installed(weapon));
        assertEquals(1, player.getInventory().getItem(1).getCount());
        assertTrue(screenTexts(menu).containsAll(List.of("RF 1200/shot", "MAG 20")));

        // Taking the weapon out empties the module slots and returns the gun to the player's
        // inventory with the barrel still installed.
        menu.quickMoveStack(player, 0);
        assertTrue(menu.slots.get(1).getItem().isEmpty());
        assertEquals(List.of(REINFORCED_BARREL.get(0)), ModifierSystem.installed(player.getInventory().items.stream()
                .filter(s -> s.is(OAWItems.GAUSS_RIFLE.get())).findFirst().orElseThrow()));
    }

    @Test
    void refusesIncompatibleModulesASecondOfAFamilyAndASecondConversion() {
        WeaponModificationStationMenu menu = build();
        // No weapon is inserted yet, so the module slot refuses a module, and slot 0 refuses
        // modules too.
        assertFalse(menu.slots.get(1).mayPlace(module(SCATTER, 1)));
        assertFalse(menu.slots.get(0).mayPlace(module(SCATTER, 1)));
        assertTrue(menu.slots.get(0).mayPlace(new ItemStack(OAWItems.GAUSS_RIFLE.get())));
        menu.slots.get(0).set(TestGame.withModules(new ItemStack(OAWItems.GAUSS_RIFLE.get()),
                HIGH_CAPACITY_MAGAZINE.get(0), SCATTER));
        // Slot 3 is free, while slot 1 mirrors the level 0 magazine and slot 2 mirrors SCATTER. A
        // second magazine or a second conversion is refused in the free slot but accepted in the
        // slot holding its own kind, where it would replace it.
        assertFalse(menu.slots.get(3).mayPlace(module(ADVANCED_COOLING.get(0), 1)));
        assertFalse(menu.slots.get(3).mayPlace(module(HIGH_CAPACITY_MAGAZINE.get(2), 1)));
        assertTrue(menu.slots.get(1).mayPlace(module(HIGH_CAPACITY_MAGAZINE.get(2), 1)));
        assertFalse(menu.slots.get(3).mayPlace(module(MICRO_MISSILE, 1)));
        assertTrue(menu.slots.get(2).mayPlace(module(MICRO_MISSILE, 1)));
        assertTrue(menu.slots.get(3).mayPlace(module(REINFORCED_BARREL.get(0), 1)));

        // Broken, it drops the weapon (modules on it) and not the copies in its module slots.
        AABB around = new AABB(POS).inflate(1);
        // Earlier drops are discarded so that the count below covers this removal alone.
        level().getEntitiesOfClass(ItemEntity.class, around).forEach(ItemEntity::discard);
        level().removeBlock(POS, false);
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, around);
        // The single drop is the weapon with both modules still installed, and no separate module
        // copies drop with it.
        assertEquals(1, drops.size());
        assertEquals(2, ModifierSystem.installed(drops.get(0).getItem()).size());
    }
}
