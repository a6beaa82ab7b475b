/*
 * Registers a single creative tab with a translatable title and a default railgun stack as its
 * icon. Its contents are rebuilt each time the tab is filled. They are the weapons as stacks from
 * createFilledStack, five ammunition and component items, charged cells from createCharged, every
 * item in OAWItems.MODIFIERS, and the two machine block items. The order of the accept calls is
 * the order shown in the tab.
 */
package com.quaberix.registry;

import com.quaberix.item.EnergyCellItem;
import com.quaberix.modifier.ModifierItem;
import com.quaberix.weapon.WeaponItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oaw");

    /**
     * The icon lambda is only called when the icon is needed, after items are registered. The
     * title needs an itemGroup.oaw entry in the language files.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oaw"))
                    .icon(() -> OAWItems.RAILGUN.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Weapons as filled stacks.
                        for (DeferredItem<? extends WeaponItem> weapon : OAWItems.weapons()) {
                            // Adds the stack from the weapon's own factory rather than the bare
                            // item, so the entry carries whatever components that method sets.
                            output.accept(weapon.get().createFilledStack());
                        }
                        // Components & ammunition.
                        output.accept(OAWItems.FERROMAGNETIC_ROUND.get());
                        // Single items are added one at a time, so a new ammunition item appears
                        // only if a line is added here.
                        output.accept(OAWItems.RAILGUN_ROD.get());
                        output.accept(OAWItems.SMART_ROUND.get());
                        output.accept(OAWItems.PHASE_ROUND.get());
                        output.accept(OAWItems.PLASMA_CELL.get());
                        // Pre-charged energy cells.
                        for (DeferredItem<EnergyCellItem> cell : OAWItems.energyCells()) {
                            // Each cell is added as the stack returned by createCharged, not as an
                            // empty cell.
                            output.accept(cell.get().createCharged());
                        }
                        // All weapon modules.
                        for (DeferredItem<ModifierItem> module : OAWItems.MODIFIERS) {
                            // Loops over OAWItems.MODIFIERS, so a module added to that collection
                            // shows up here with no change to this file.
                            output.accept(module.get());
                        }
                        // Machines.
                        output.accept(OAWItems.AMMUNITION_FABRICATOR.get());
                        // Adds the machine block items, which follow their modules at the end of
                        // the tab.
                        output.accept(OAWItems.WEAPON_MODIFICATION_STATION.get());
                    })
                    .build());

    private OAWCreativeTabs() {
    }
}
