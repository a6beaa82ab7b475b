// Stand-in for JEI (mezz.jei.api): written from the mod's calls; not the real class.
package mezz.jei.api.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * A small JEI: {@link #load} runs plugins' registration phases (categories, recipes, catalysts)
 * and keeps everything they register; {@link #layout} lays a recipe out through its category.
 */
public final class JeiRuntime implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<Info> info = new ArrayList<>();

    public record Info(ItemStack stack, List<Component> lines) {}

    /** A drawable of the given kind ("item", "slot", "arrow"); draws flat fills, the arrow filling over its cycle. */
    public record Drawable(String kind, int width, int height, ItemStack stack, int ticksPerCycle)
            implements IDrawableStatic, IDrawableAnimated {
        @Override public int getWidth() { return width; }

        @Override public int getHeight() { return height; }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            switch (kind) {
                // A flat gray rectangle stands in for the slot texture JEI draws.
                case "slot" -> g.fill(x, y, x + width, y + height, 0xFF8B8B8B);
                case "arrow" -> {
                    // Progress comes from the wall clock at 50 ms per tick and is drawn as a flat
                    // white bar, not JEI's textured arrow; with ticksPerCycle 200 at tick 1050,
                    // the bar fills 24 * 50 / 200 = 6 pixels.
                    long tick = System.currentTimeMillis() / 50L;
                    int filled = (int) (width * (tick % ticksPerCycle) / ticksPerCycle);
                    g.fill(x, y, x + filled, y + height, 0xFFFFFFFF);
                }
                // Item drawables draw nothing here, whereas JEI's item drawable renders the stack.
                default -> { }
            }
        }
    }

    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> ingredients = new ArrayList<>();
        public IDrawable background;
        public int backgroundX;
        public int backgroundY;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            this.background = background;
            this.backgroundX = xOffset;
            this.backgroundY = yOffset;
            return this;
        }
    }

    /** The slots a category laid out for one recipe. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }
    }

    public static JeiRuntime load(IModPlugin... plugins) {
        JeiRuntime runtime = new JeiRuntime();
        for (IModPlugin plugin : plugins) plugin.registerCategories(runtime);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(runtime);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(runtime);
        return runtime;
    }

    public List<IRecipeCategory<?>> getCategories() { return categories; }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        for (IRecipeCategory<?> category : categories) if (category.getRecipeType().equals(type)) return (IRecipeCategory<T>) category;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) (List<?>) recipes.getOrDefault(type, List.of());
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) { return catalysts.getOrDefault(type, List.of()); }

    public List<Info> getInfo() { return info; }

    public <T> Layout layout(IRecipeCategory<T> category, T recipe) {
        Layout layout = new Layout();
        // The focus group passed here always reports empty, so a category never sees a looked-up
        // ingredient, unlike JEI, which hands it the focuses the recipe view was opened with.
        category.setRecipe(layout, recipe, () -> true);
        return layout;
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }

    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... categories) {
        for (IRecipeCategory<?> category : categories) {
            if (getCategory(category.getRecipeType()) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
            this.categories.add(category);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        this.recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(recipes);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... descriptionComponents) {
        info.add(new Info(stack, List.of(descriptionComponents)));
    }

    @Override
    public void addRecipeCatalyst(ItemLike catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, k -> new ArrayList<>()).add(new ItemStack(catalyst));
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) { return new Drawable("item", 16, 16, stack, 1); }

    @Override
    public IDrawableStatic getSlotDrawable() { return new Drawable("slot", 18, 18, ItemStack.EMPTY, 1); }

    @Override
    public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        return new Drawable("arrow", 24, 17, ItemStack.EMPTY, Math.max(1, ticksPerCycle));
    }
}
