/*
 * Runs recipe machines as a per-tick loop over input slots 0..inputSlots-1 and one output slot at
 * index inputSlots. If there is no current recipe, or it no longer matches the inputs, the loop
 * picks the first matching recipe of `recipeType()`, with lookups spaced out by an idle countdown.
 * Each working tick it checks that the results fit and that energy covers the cost, then spends
 * the energy and advances progress. When progress reaches maxProgress it consumes the inputs and
 * inserts copies of the results. The current recipe is not saved, so after a load it is searched
 * again and progress restarts from 0.
 */
package com.quaberix.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import rearth.oritech.init.recipes.OritechRecipe;
import rearth.oritech.init.recipes.OritechRecipeType;

/**
 * Shared tick loop for the recipe-driven machines. Finds the first {@link OritechRecipe} matching
 * the input slots, spends {@link #energyPerTick()} each working tick, and after
 * {@code time / speedMultiplier} ticks consumes the declared inputs and puts the recipe results
 * into the output slot.
 */
public abstract class RecipeMachineBlockEntity extends MachineBlockEntity {

    /**
     * Number of input slots; the same value is also the output slot's index.
     */
    private final int inputSlots;
    @Nullable
    private RecipeHolder<OritechRecipe> current;
    /**
     * Countdown that skips recipe lookups. Setting an input slot resets it to 0 so the next tick
     * searches immediately.
     */
    private int idleTicks;

    protected RecipeMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int inputSlots,
                                       long capacity, long maxInput) {
        // One slot beyond the inputs for the output. Extraction is left unbounded; the machine
        // draws its own energy with extractIgnoringLimit.
        super(type, pos, state, inputSlots + 1, capacity, maxInput, Long.MAX_VALUE);
        this.inputSlots = inputSlots;
    }

    protected abstract OritechRecipeType recipeType();

    protected abstract long energyPerTick();

    protected abstract double speedMultiplier();

    /** Hook for machines that only work in certain block states. */
    protected boolean canWork(BlockState state) {
        return true;
    }

    /** Slot index that receives recipe results. */
    protected int outputSlot() {
        return inputSlots;
    }

    @Override
    protected boolean isOutputSlot(int index) {
        return index == outputSlot();
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        // Changes to the output slot do not reset the countdown.
        if (slot < inputSlots) {
            idleTicks = 0;
        }
    }

    @Override
    protected void tickServer(Level level, BlockPos pos, BlockState state) {
        if (!canWork(state)) {
            return;
        }
        if (current == null || !matches(current.value())) {
            // Post-decrement: after a failed search sets 10, the next 10 ticks return early and
            // the 11th searches again; after that the count goes negative until setItem resets it.
            if (idleTicks-- > 0) {
                return;
            }
            current = findRecipe(level);
            // Progress restarts whenever a recipe is chosen, even if it is the same recipe as
            // before.
            progress = 0;
            if (current == null) {
                maxProgress = 0;
                idleTicks = 10;
                return;
            }
            // The ceiling rounds up: a time of 100 at speed 1.5 gives 66.7, so 67 ticks. The floor
            // of 1 lets a zero-time recipe finish in one tick.
            maxProgress = Math.max(1, (int) Math.ceil(current.value().getTime() / speedMultiplier()));
        }

        OritechRecipe recipe = current.value();
        // A full or mismatched output stalls the machine without spending energy, and progress is
        // kept.
        if (!canOutput(recipe.getResults())) {
            return;
        }
        long cost = energyPerTick();
        // Energy must cover the whole tick's cost; nothing is drawn on a shortfall.
        if (energy.getAmount() < cost) {
            return;
        }
        energy.extractIgnoringLimit(cost, false);
        progress++;

        // One particle every 8 game ticks while working, sent only from the server level.
        if (level instanceof ServerLevel sl && level.getGameTime() % 8L == 0L) {
            sl.sendParticles(ParticleTypes.ENCHANTED_HIT, pos.getX() + 0.5, pos.getY() + 1.05,
                    pos.getZ() + 0.5, 1, 0.3, 0.05, 0.3, 0.01);
        }

        if (progress >= maxProgress) {
            consumeInputs(recipe);
            // Results are copied so the recipe's own stacks are never mutated.
            for (ItemStack result : recipe.getResults()) {
                insertOutput(result.copy());
            }
            progress = 0;
            // Clearing the recipe makes the next tick search again.
            current = null;
        }
        setChanged();
    }

    @Nullable
    private RecipeHolder<OritechRecipe> findRecipe(Level level) {
        // Skips the recipe manager entirely when all input slots are empty.
        boolean empty = true;
        for (int i = 0; i < inputSlots; i++) {
            if (!items.get(i).isEmpty()) {
                empty = false;
            }
        }
        if (empty) {
            return null;
        }
        List<RecipeHolder<OritechRecipe>> recipes =
                level.getRecipeManager().getAllRecipesFor(recipeType());
        // The first match in the manager's order wins.
        for (RecipeHolder<OritechRecipe> holder : recipes) {
            if (matches(holder.value())) {
                return holder;
            }
        }
        return null;
    }

    /** Greedy multiset match of the recipe's input ingredients against the input slot contents. */
    private boolean matches(OritechRecipe recipe) {
        // Works on copies so the shrink calls do not touch the real slots. Each ingredient uses
        // one item, so an ingredient listed twice needs two items.
        ItemStack[] copy = new ItemStack[inputSlots];
        for (int i = 0; i < inputSlots; i++) {
            copy[i] = items.get(i).copy();
        }
        for (Ingredient ingredient : recipe.getInputs()) {
            boolean found = false;
            for (ItemStack stack : copy) {
                if (!stack.isEmpty() && ingredient.test(stack)) {
                    stack.shrink(1);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private void consumeInputs(OritechRecipe recipe) {
        // Same first-fit order as matches, taking one item per ingredient from the first slot that
        // passes.
        for (Ingredient ingredient : recipe.getInputs()) {
            for (int i = 0; i < inputSlots; i++) {
                ItemStack stack = items.get(i);
                if (!stack.isEmpty() && ingredient.test(stack)) {
                    // Read before shrinking because the stack may be empty afterward. The
                    // remainder is placed in the slot only once the stack has run out.
                    ItemStack remainder = stack.getCraftingRemainingItem();
                    stack.shrink(1);
                    if (stack.isEmpty() && !remainder.isEmpty()) {
                        items.set(i, remainder.copy());
                    }
                    break;
                }
            }
        }
    }

    private boolean canOutput(List<ItemStack> results) {
        // A recipe with no results can always finish. Every result goes into the one output slot
        // in turn, so results of different items block the craft.
        ItemStack out = items.get(outputSlot()).copy();
        for (ItemStack result : results) {
            if (out.isEmpty()) {
                out = result.copy();
                continue;
            }
            if (!ItemStack.isSameItemSameComponents(out, result)
                    || out.getCount() + result.getCount() > out.getMaxStackSize()) {
                return false;
            }
            out.grow(result.getCount());
        }
        return true;
    }

    private void insertOutput(ItemStack result) {
        // Assumes canOutput passed this tick, so the result is either placed into an empty slot or
        // merged into a stack of the same item.
        ItemStack out = items.get(outputSlot());
        if (out.isEmpty()) {
            items.set(outputSlot(), result);
        } else if (ItemStack.isSameItemSameComponents(out, result)) {
            out.grow(result.getCount());
        }
    }
}
