// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.init.recipes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** A machine recipe: ingredients (one item each), results and a processing time in ticks. */
public class OritechRecipe implements Recipe<RecipeInput> {
    private final int time;
    private final List<Ingredient> inputs;
    private final List<ItemStack> results;
    private final OritechRecipeType type;

    public OritechRecipe(int time, List<Ingredient> inputs, List<ItemStack> results, OritechRecipeType type) {
        this.time = time;
        this.inputs = List.copyOf(inputs);
        this.results = List.copyOf(results);
        this.type = type;
    }

    public int getTime() { return time; }

    public List<Ingredient> getInputs() { return inputs; }

    public List<ItemStack> getResults() { return results; }

    public OritechRecipeType getOritechType() { return type; }

    /** Every ingredient takes one item from a distinct unit of the input's stacks. */
    public boolean matches(RecipeInput input, Level level) {
        List<ItemStack> left = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) left.add(input.getItem(i).copy());
        for (Ingredient ingredient : inputs) {
            ItemStack hit = left.stream().filter(s -> !s.isEmpty() && ingredient.test(s)).findFirst().orElse(null);
            if (hit == null) return false;
            hit.shrink(1);
        }
        return true;
    }

    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).copy();
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0);
    }

    public RecipeSerializer<?> getSerializer() { return type; }

    public RecipeType<?> getType() { return type; }
}
