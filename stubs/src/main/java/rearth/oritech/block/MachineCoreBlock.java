// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Multiblock core: a block with a quality; USED while it belongs to an assembled machine. */
public class MachineCoreBlock extends Block {
    public static final BooleanProperty USED = BooleanProperty.create("core_used");
    private final float coreQuality;

    public MachineCoreBlock(BlockBehaviour.Properties properties, float coreQuality) {
        super(properties);
        this.coreQuality = coreQuality;
        registerDefaultState(stateDefinition.any().setValue(USED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(USED);
    }

    public float getCoreQuality() { return coreQuality; }
}
