package com.quaberix.compat.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One module-recipe entry: a module, every compatible weapon, and each weapon with the module applied. */
public record ModuleInfo(ItemStack module, List<ItemStack> weapons, List<ItemStack> results) {}
