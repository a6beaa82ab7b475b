// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

/** The scheduled ticks of a level. */
public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);

    int count();
}
