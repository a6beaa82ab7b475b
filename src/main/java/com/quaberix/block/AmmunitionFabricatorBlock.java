/*
 * Ties the ammunition fabricator's block to its block entity. It creates the entity and gives the
 * server a ticker that runs MachineBlockEntity.serverTick. It reports the entity's
 * comparatorSignal to comparators, and spills every slot of the entity when
 * MultiblockMachineBlock.onRemove tears the machine down.
 */
package com.quaberix.block;

import com.quaberix.block.entity.AmmunitionFabricatorBlockEntity;
import com.quaberix.block.entity.MachineBlockEntity;
import com.quaberix.registry.OAWBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Controller of the ammunition fabricator; its block entity is ticked on the server only. */
public class AmmunitionFabricatorBlock extends MultiblockMachineBlock {

    public AmmunitionFabricatorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AmmunitionFabricatorBlockEntity(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, and the type check keeps the ticker off any other block
        // entity type asked for here. The double cast only retypes the method reference to the
        // caller's generic type, which holds because the type was just matched.
        return level.isClientSide || type != OAWBlockEntities.AMMUNITION_FABRICATOR.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<MachineBlockEntity>) MachineBlockEntity::serverTick;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Any block entity that is not a MachineBlockEntity, or no block entity at all, reads as
        // signal 0.
        return level.getBlockEntity(pos) instanceof MachineBlockEntity machine ? machine.comparatorSignal() : 0;
    }

    @Override
    protected void dropContents(Level level, BlockPos pos, BlockEntity machine) {
        // Containers.dropContents spills every slot, inputs and output alike, at the block's
        // position.
        Containers.dropContents(level, pos, (MachineBlockEntity) machine);
    }
}
