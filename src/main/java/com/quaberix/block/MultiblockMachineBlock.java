/*
 * Base block for two-state multiblock controllers. The blockstate carries a horizontal facing, set
 * at placement, and an assembled flag. On the server, useWithoutItem drives the flow: an
 * unassembled controller asks its block entity, as a MultiblockMachineController, to check its
 * cores, and on success flips the flag and starts the setup animation. An assembled one opens the
 * entity's menu instead. When the block is replaced by a different block, onRemove first has the
 * subclass drop the contents and then tells the controller it broke, before the vanilla removal
 * runs.
 */
package com.quaberix.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import rearth.oritech.util.MultiblockMachineController;

/**
 * Controller block of an Oritech-style multiblock. Right-clicked while not assembled it checks the
 * cores around it through its block entity's {@link MultiblockMachineController}; once assembled,
 * right-click opens the machine's menu.
 */
public abstract class MultiblockMachineBlock extends Block implements EntityBlock {

    public static final BooleanProperty ASSEMBLED = BooleanProperty.create("assembled");
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected MultiblockMachineBlock(Properties properties) {
        super(properties);
        // Every new block starts unassembled and facing north; placement then sets the real facing
        // through getStateForPlacement.
        registerDefaultState(stateDefinition.any().setValue(ASSEMBLED, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ASSEMBLED, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The machine's front faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the baked block model, so what is seen comes from a block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            // The client answers SUCCESS at once and leaves all assembly and menu work to the
            // server.
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(pos) instanceof MultiblockMachineController controller)) {
            // PASS lets the click fall through when this position holds no controller entity.
            return InteractionResult.PASS;
        }
        if (!state.getValue(ASSEMBLED)) {
            // Assembles only when every core named by getCorePositions stands in place.
            if (controller.initMultiblock(state)) {
                // UPDATE_ALL notifies neighbours and sends the new state to clients. The block
                // entity stays in place because only a property changes, and onRemove's same-block
                // check skips the teardown.
                level.setBlock(pos, state.setValue(ASSEMBLED, true), Block.UPDATE_ALL);
                controller.triggerSetupAnimation();
            }
            // A failed check still consumes the click, so the player can simply click again once
            // the cores are placed.
            return InteractionResult.CONSUME;
        }
        if (controller instanceof MenuProvider provider) {
            // An assembled controller whose entity is not a MenuProvider only consumes the click.
            player.openMenu(provider);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Assembling only changes a property; the teardown runs when the block itself goes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MultiblockMachineController controller) {
            // The contents drop before onControllerBroken, while the entity still holds them. The
            // cast holds because the controller was found as this position's block entity.
            dropContents(level, pos, (BlockEntity) controller);
            controller.onControllerBroken();
        }
        // The vanilla onRemove removes the block entity, so the teardown above has to come before
        // it.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Spills what the machine holds when the block is broken. */
    protected abstract void dropContents(Level level, BlockPos pos, BlockEntity machine);
}
