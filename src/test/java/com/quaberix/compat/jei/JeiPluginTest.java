/*
 * Checks the two JEI categories the mod registers, through the JeiRuntime held by TestGame's host.
 * For fabrication, it checks the recipe count, the merged slot layout of the railgun rod recipe
 * and the text its category draws. For weapon modules, each page's result weapons must carry
 * exactly that page's module. It also checks the info entry total and the first catalyst item of
 * each category.
 */
package com.quaberix.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.TestGame;
import com.quaberix.modifier.ModifierItem;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.registry.OAWItems;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import rearth.oritech.init.recipes.OritechRecipe;

class JeiPluginTest {

    @Test
    void categoriesHoldTheFabricationRecipesModulePagesInfoAndCatalysts() {
        JeiRuntime jei = TestGame.host().jei;
        // Exactly two categories exist: ammunition fabrication and weapon modules.
        assertEquals(2, jei.getCategories().size());

        List<OritechRecipe> recipes = jei.getRecipes(OAWJeiPlugin.AMMUNITION_FABRICATION);
        assertEquals(5, recipes.size());
        // Finds the recipe whose first result is the railgun rod; orElseThrow fails the test if
        // none of the five has it.
        OritechRecipe rods = recipes.stream().filter(r -> r.getResults().get(0).is(OAWItems.RAILGUN_ROD.get())).findFirst().orElseThrow();
        var category = jei.getCategory(OAWJeiPlugin.AMMUNITION_FABRICATION);
        // Slots come in layout order, inputs before the output, so the output sits at index 2; the
        // mapping strips the namespace with replaceAll(".*:", ""), so "minecraft:iron_ingot"
        // becomes "iron_ingot".
        var slots = jei.layout(category, rods).slots;
        // The two iron ingots merge into one input slot showing 2, as do the two copper ingots.
        assertEquals(List.of("2 iron_ingot", "2 copper_ingot", "4 railgun_rod"), slots.stream()
                .map(s -> s.ingredients.get(0).getCount() + " " + s.ingredients.get(0).getItem().toString().replaceAll(".*:", ""))
                .toList());
        assertEquals(RecipeIngredientRole.OUTPUT, slots.get(2).role);
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), Minecraft.getInstance().renderBuffers().bufferSource());
        // Drawing with a null second argument at 0,0 records each text in GuiGraphics.texts() in
        // drawing order, so the duration must come before the energy.
        category.draw(rods, null, g, 0, 0);
        assertEquals(List.of("8.0 s", "10240 RF"), g.texts().stream().map(GuiGraphics.Text::text).toList());

        List<ModuleInfo> modules = jei.getRecipes(OAWJeiPlugin.WEAPON_MODULES);
        // A modifier item need not have a page, but there are never more pages than modifier
        // items.
        assertTrue(modules.size() > 0 && modules.size() <= OAWItems.MODIFIERS.size());
        for (ModuleInfo info : modules) {
            // Each page pairs every listed weapon with one result stack.
            assertEquals(info.weapons().size(), info.results().size());
            for (ItemStack result : info.results()) {
                // Only non-empty module slots count, so each result must hold exactly one
                // installed module, with the same modifier as the page's module.
                var installed = ModifierSystem.getSlots(result).stream().filter(s -> !s.isEmpty()).toList();
                assertEquals(1, installed.size());
                assertEquals(((ModifierItem) info.module().getItem()).modifier(), ((ModifierItem) installed.get(0).getItem()).modifier());
            }
        }

        // The expected total is written as a sum of three groups, so adding or removing an info
        // entry changes it.
        assertEquals(2 + 10 + 3, jei.getInfo().size());
        // Only the first catalyst of each category is checked.
        assertEquals(OAWItems.AMMUNITION_FABRICATOR.get(), jei.getCatalysts(OAWJeiPlugin.AMMUNITION_FABRICATION).get(0).getItem());
        assertEquals(OAWItems.WEAPON_MODIFICATION_STATION.get(), jei.getCatalysts(OAWJeiPlugin.WEAPON_MODULES).get(0).getItem());
    }
}
