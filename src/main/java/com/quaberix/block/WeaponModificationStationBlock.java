package com.quaberix.block;

import com.quaberix.block.entity.WeaponModificationStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Controller of the weapon modification station. */
public class WeaponModificationStationBlock extends MultiblockMachineBlock {

    public WeaponModificationStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WeaponModificationStationBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The module slots are copies of what the weapon carries, so only the weapon drops.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof WeaponModificationStationBlockEntity station) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), station.getWeapon());
            station.clearWithoutDrops();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
