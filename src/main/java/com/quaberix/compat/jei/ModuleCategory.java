/*
 * Lays out one ModuleInfo as a JEI page: the module and its compatible weapons as inputs, the
 * station as catalyst, and the modified weapons as outputs, all on one row. The "+", "->" and hint
 * labels are drawn over that row. The icon and the slot drawable are built once in the constructor
 * and reused for every entry.
 */
package com.quaberix.compat.jei;

import com.quaberix.registry.OAWItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Module category: upgrade + compatible weapons -> modified weapons, one entry per module. */
public class ModuleCategory implements IRecipeCategory<ModuleInfo> {

    private final RecipeType<ModuleInfo> type;
    private final IDrawable icon;
    private final IDrawableStatic slot;

    public ModuleCategory(RecipeType<ModuleInfo> type, IGuiHelper helper) {
        this.type = type;
        this.icon = helper.createDrawableItemStack(new ItemStack(OAWItems.WEAPON_MODIFICATION_STATION.get()));
        this.slot = helper.getSlotDrawable();
    }

    @Override public RecipeType<ModuleInfo> getRecipeType() { return type; }
    @Override public Component getTitle() { return Component.translatable("jei.oaw.category.weapon_modules"); }
    @Override public IDrawable getIcon() { return icon; }
    @Override public int getWidth() { return 150; }
    @Override public int getHeight() { return 40; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ModuleInfo recipe, IFocusGroup focuses) {
        // Slots sit 30 pixels apart on one row at y 5; the -1 offset places the 18-pixel slot
        // background one pixel outside the 16-pixel item area.
        builder.addInputSlot(5, 5).addItemStack(recipe.module()).setBackground(slot, -1, -1);
        builder.addInputSlot(35, 5).addItemStacks(recipe.weapons()).setBackground(slot, -1, -1);
        // Unlike the other three, the catalyst slot gets no background.
        builder.addSlot(RecipeIngredientRole.CATALYST, 65, 5)
                .addItemStack(new ItemStack(OAWItems.WEAPON_MODIFICATION_STATION.get()));
        builder.addOutputSlot(110, 5).addItemStacks(recipe.results()).setBackground(slot, -1, -1);
    }

    @Override
    public void draw(ModuleInfo recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // The "+" at x 26 falls between the module slot (5 to 21) and the weapon slot at 35, and
        // "->" at 88 between the catalyst (65 to 81) and the output at 110; the hint at y 28 sits
        // below the 16-pixel row.
        g.drawString(font, "+", 26, 9, 0xFF7E8A96, false);
        g.drawString(font, "->", 88, 9, 0xFF7E8A96, false);
        g.drawString(font, Component.translatable("jei.oaw.module_hint"), 5, 28, 0xFF7E8A96, false);
    }
}
