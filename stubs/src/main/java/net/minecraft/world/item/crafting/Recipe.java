// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack getResultItem(HolderLookup.Provider registries);

    /**
     * Here assemble defaults to a copy of the result item, while in Minecraft every recipe must
     * implement it itself.
     */
    default ItemStack assemble(T input, HolderLookup.Provider registries) { return getResultItem(registries).copy(); }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
