// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A container whose slots are reached per face (hoppers and pipes). */
public interface WorldlyContainer extends Container {
    int[] getSlotsForFace(Direction side);
    boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction direction);
    boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction);
}
