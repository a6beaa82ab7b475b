/*
 * Controller block of the weapon modification station: it creates the station's block entity and,
 * when the multiblock is torn down, drops only the weapon it holds.
 */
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
    protected void dropContents(Level level, BlockPos pos, BlockEntity machine) {
        // The module slots are copies of what the weapon carries, so only the weapon drops.
        WeaponModificationStationBlockEntity station = (WeaponModificationStationBlockEntity) machine;
        // The weapon drops at the block's corner coordinates; an empty stack spawns nothing.
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), station.getWeapon());
        // The station is emptied without further drops once the weapon is out, so the module
        // copies never come out as items.
        station.clearWithoutDrops();
    }
}
