// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind; only source states are modelled (no flowing). */
public class Fluid {
    private final Supplier<Block> legacyBlock;
    private final FluidState defaultState;

    public Fluid(Supplier<Block> legacyBlock, boolean empty) {
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this, !empty);
    }

    public FluidState defaultFluidState() { return defaultState; }

    public boolean isSame(Fluid other) { return other == this; }

    /**
     * Ignores the state; vanilla water also sets the block's level from it.
     */
    protected BlockState createLegacyBlock(FluidState state) { return legacyBlock.get().defaultBlockState(); }
}
