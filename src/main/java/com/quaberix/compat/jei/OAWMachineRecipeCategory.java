/*
 * Shows an Oritech machine recipe in JEI. setRecipe merges repeated inputs into counted stacks and
 * lays them on a 3x3 grid with the results to the right. draw adds an animated arrow plus time and
 * energy lines, reading the suppliers anew on each call.
 */
package com.quaberix.compat.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleSupplier;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import rearth.oritech.init.recipes.OritechRecipe;

/**
 * JEI category for an Oritech machine recipe: up to nine grouped inputs ->
 * results, with crafting time and energy. Time is the recipe's ticks divided by
 * the configured speed; energy is those ticks times the configured energy per tick.
 */
public class OAWMachineRecipeCategory implements IRecipeCategory<OritechRecipe> {

    private final RecipeType<OritechRecipe> type;
    private final Component title;
    private final IDrawable icon;
    private final IDrawableStatic slot;
    private final IDrawableAnimated arrow;
    private final LongSupplier energyPerTick;
    private final DoubleSupplier speed;

    public OAWMachineRecipeCategory(RecipeType<OritechRecipe> type, Component title, ItemLike machine,
                                    IGuiHelper helper, LongSupplier energyPerTick, DoubleSupplier speed) {
        this.type = type;
        this.title = title;
        this.icon = helper.createDrawableItemStack(new ItemStack(machine));
        this.slot = helper.getSlotDrawable();
        // The arrow animation loops every 40 ticks, independent of the recipe's real duration.
        this.arrow = helper.createAnimatedRecipeArrow(40);
        this.energyPerTick = energyPerTick;
        this.speed = speed;
    }

    @Override public RecipeType<OritechRecipe> getRecipeType() { return type; }
    @Override public Component getTitle() { return title; }
    @Override public IDrawable getIcon() { return icon; }
    @Override public int getWidth() { return 150; }
    @Override public int getHeight() { return 62; }

    /** Group identical inputs so repeats display a count instead of duplicating slots. */
    static List<List<ItemStack>> groupInputs(List<Ingredient> inputs) {
        // LinkedHashMap keeps groups in the order inputs first appear, so slot order follows the
        // recipe's order.
        Map<String, List<ItemStack>> groups = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Ingredient ingredient : inputs) {
            ItemStack[] stacks = ingredient.getItems();
            // The key is the registry ids of the ingredient's matching items, in order; two
            // ingredients merge only when they list the same items in the same order, and any
            // stack components are ignored.
            String key = Arrays.stream(stacks)
                    .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                    .collect(Collectors.joining(","));
            // Only the first ingredient's stacks are kept for a key; later duplicates only raise
            // the count.
            groups.putIfAbsent(key, Arrays.asList(stacks));
            counts.merge(key, 1, Integer::sum);
        }
        List<List<ItemStack>> result = new ArrayList<>();
        for (var e : groups.entrySet()) {
            int count = counts.get(e.getKey());
            // Every alternative stack in the group gets the group's count; inputs iron, iron, gold
            // yield [iron x2] then [gold x1].
            result.add(e.getValue().stream().map(s -> s.copyWithCount(count)).toList());
        }
        return result;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, OritechRecipe recipe, IFocusGroup focuses) {
        List<List<ItemStack>> inputs = groupInputs(recipe.getInputs());
        // Groups beyond the ninth are dropped. Index i maps to column i%3 and row i/3 at an
        // 18-pixel pitch, so i = 4 lands at (23, 23).
        for (int i = 0; i < inputs.size() && i < 9; i++) {
            builder.addInputSlot(5 + (i % 3) * 18, 5 + (i / 3) * 18)
                    .addItemStacks(inputs.get(i))
                    .setBackground(slot, -1, -1);
        }
        int outY = 14;
        // Results share the row at y 14, 20 pixels apart from x 100, with no cap on their number.
        for (int i = 0; i < recipe.getResults().size(); i++) {
            builder.addOutputSlot(100 + i * 20, outY)
                    .addItemStack(recipe.getResults().get(i))
                    .setBackground(slot, -1, -1);
        }
    }

    @Override
    public void draw(OritechRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mouseX, double mouseY) {
        arrow.draw(g, 66, 14);
        // Ticks = recipe time / configured speed, rounded up.
        int ticks = (int) Math.ceil(recipe.getTime() / Math.max(0.01, speed.getAsDouble()));
        // int ticks times the long supplier value gives a long; at 64 per tick, 34 ticks gives
        // 2176.
        long energy = ticks * energyPerTick.getAsLong();
        Font font = Minecraft.getInstance().font;
        g.drawString(font, Component.translatable("jei.oaw.time", String.format(Locale.ROOT, "%.1f", ticks / 20f)),
                64, 36, 0xFF7E8A96, false);
        g.drawString(font, Component.translatable("jei.oaw.energy", energy), 64, 47, 0xFF7E8A96, false);
    }
}
