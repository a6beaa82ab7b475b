// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level;

/** Read access to a world (block states, block entities, fluids). */
public interface LevelReader extends BlockGetter {
}
