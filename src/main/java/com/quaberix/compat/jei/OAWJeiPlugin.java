/*
 * Hooks the mod into JEI through three registration passes. Categories come first. Recipes and
 * info pages come next. The last pass adds catalysts that link each machine item to its category.
 * Ammunition recipes are read from the client level's recipe manager, while module entries are
 * built from the registered modifier and weapon items. The two RecipeType constants are the shared
 * keys tying each category to its recipe list and catalyst.
 */
package com.quaberix.compat.jei;

import com.quaberix.OAWMod;
import com.quaberix.config.OAWConfig;
import com.quaberix.modifier.ModifierItem;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWRecipes;
import com.quaberix.weapon.WeaponItem;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import rearth.oritech.init.recipes.OritechRecipe;
import rearth.oritech.init.recipes.OritechRecipeType;

/**
 * JEI integration: two recipe categories (ammunition fabrication, weapon
 * modules), info pages, and catalyst bindings.
 */
@JeiPlugin
public class OAWJeiPlugin implements IModPlugin {

    /**
     * The class argument must match the recipe objects later passed to addRecipes for this type.
     */
    public static final RecipeType<OritechRecipe> AMMUNITION_FABRICATION =
            RecipeType.create("oaw", "ammunition_fabrication", OritechRecipe.class);
    public static final RecipeType<ModuleInfo> WEAPON_MODULES =
            RecipeType.create("oaw", "weapon_modules", ModuleInfo.class);

    @Override
    public ResourceLocation getPluginUid() {
        return OAWMod.id("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        // Energy and speed are passed as suppliers, so each draw of the category reads the current
        // config values rather than the ones present at registration.
        registration.addRecipeCategories(
                new OAWMachineRecipeCategory(AMMUNITION_FABRICATION,
                        Component.translatable("block.oaw.ammunition_fabricator"),
                        OAWItems.AMMUNITION_FABRICATOR.get(), helper,
                        () -> OAWConfig.i(OAWConfig.FABRICATOR_ENERGY_PER_TICK),
                        () -> OAWConfig.d(OAWConfig.FABRICATOR_SPEED)),
                new ModuleCategory(WEAPON_MODULES, helper));
    }

    /**
     * Returns an empty list when no client level is loaded, in which case no ammunition recipes
     * are registered.
     */
    private static List<OritechRecipe> recipes(OritechRecipeType type) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        return level.getRecipeManager().getAllRecipesFor(type).stream().map(RecipeHolder::value).toList();
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Oritech ammunition fabrication recipes, pulled from the client level's recipe manager.
        registration.addRecipes(AMMUNITION_FABRICATION, recipes(OAWRecipes.AMMUNITION_FABRICATION.get()));

        // One entry per module, listing every compatible weapon and that weapon with the module applied.
        List<ModuleInfo> modules = new ArrayList<>();
        for (var holder : OAWItems.MODIFIERS) {
            ModifierItem module = holder.get();
            List<ItemStack> weapons = new ArrayList<>();
            List<ItemStack> results = new ArrayList<>();
            for (var weaponHolder : OAWItems.weapons()) {
                WeaponItem weapon = weaponHolder.get();
                // Incompatible weapons are skipped; the weapon and result lists grow together, so
                // index i in both refers to the same weapon.
                if (!module.modifier().isCompatible(weapon)) continue;
                weapons.add(new ItemStack(weapon));
                ItemStack result = new ItemStack(weapon);
                // Each result is a fresh stack of the weapon carrying exactly this one module in
                // its slots.
                ModifierSystem.setSlots(result, List.of(new ItemStack(module)));
                results.add(result);
            }
            // A module compatible with no weapon gets no entry at all.
            if (!weapons.isEmpty()) {
                modules.add(new ModuleInfo(new ItemStack(module), weapons, results));
            }
        }
        registration.addRecipes(WEAPON_MODULES, modules);

        // How-to-use info pages.
        registration.addItemStackInfo(new ItemStack(OAWItems.WEAPON_MODIFICATION_STATION.get()),
                Component.translatable("jei.oaw.info.modification_station"),
                Component.translatable("jei.oaw.info.multiblock"));
        // The multiblock page is shared with the station, which also gets its own usage page
        // before it.
        registration.addItemStackInfo(new ItemStack(OAWItems.AMMUNITION_FABRICATOR.get()),
                Component.translatable("jei.oaw.info.multiblock"));
        // Every weapon and every energy cell gets one generic page each.
        for (var holder : OAWItems.weapons()) {
            registration.addItemStackInfo(new ItemStack(holder.get()), Component.translatable("jei.oaw.info.weapon"));
        }
        for (var holder : OAWItems.energyCells()) {
            registration.addItemStackInfo(new ItemStack(holder.get()), Component.translatable("jei.oaw.info.energy_cell"));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Binding each machine item to its type lets JEI list the item as that category's
        // catalyst.
        registration.addRecipeCatalyst(OAWItems.AMMUNITION_FABRICATOR.get(), AMMUNITION_FABRICATION);
        registration.addRecipeCatalyst(OAWItems.WEAPON_MODIFICATION_STATION.get(), WEAPON_MODULES);
    }
}
