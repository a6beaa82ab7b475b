/*
 * Registers the menu types of the ammunition fabricator and the weapon modification station on a
 * deferred menu register in the "oaw" namespace.
 */
package com.quaberix.registry;

import com.quaberix.block.menu.AmmunitionFabricatorMenu;
import com.quaberix.block.menu.WeaponModificationStationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Container menus for the two station block-entities. */
public final class OAWMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "oaw");

    /**
     * IMenuTypeExtension.create builds a type whose client factory also receives the extra buffer
     * sent when the menu opens, so the menu constructor must accept that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AmmunitionFabricatorMenu>> AMMUNITION_FABRICATOR =
            MENUS.register("ammunition_fabricator",
                    () -> IMenuTypeExtension.create(AmmunitionFabricatorMenu::new));

    /**
     * Registered as "weapon_modification_station" although the field name omits "weapon".
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WeaponModificationStationMenu>> MODIFICATION_STATION =
            MENUS.register("weapon_modification_station",
                    () -> IMenuTypeExtension.create(WeaponModificationStationMenu::new));

    private OAWMenus() { }
}
