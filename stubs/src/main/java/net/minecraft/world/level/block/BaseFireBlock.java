// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    private final float fireDamage;

    public BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    @Override
    protected abstract MapCodec<? extends BaseFireBlock> codec();

    protected abstract boolean canBurn(BlockState state);

    /** The fire state to place at pos (regular fire; soul-fire bases are not modelled). */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return ((FireBlock) Blocks.FIRE).getStateForPlacement(level, pos);
    }

    /**
     * The direction argument is ignored here; the game also allows placement where a nether portal
     * could form.
     */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && getState(level, pos).canSurvive(level, pos);
    }

    /** Sets the entity alight (8 seconds) unless it already burns longer. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The game's fire also deals in-fire damage using fireDamage; here fireDamage is never
        // read and only the burn timer is raised to 160 ticks.
        if (!level.isClientSide && entity.getRemainingFireTicks() < 160) entity.setRemainingFireTicks(160);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !state.canSurvive(level, pos)) level.removeBlock(pos, false);
    }
}
