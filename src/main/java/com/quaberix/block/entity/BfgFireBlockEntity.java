/*
 * Binds itself to the BFG_FIRE type from OAWBlockEntities, which must already be registered when
 * the first instance is made, because the constructor reads it with get().
 */
package com.quaberix.block.entity;

import com.quaberix.registry.OAWBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Holds no data: it only gives BFG fire a block entity renderer. */
public class BfgFireBlockEntity extends BlockEntity {

    public BfgFireBlockEntity(BlockPos pos, BlockState state) {
        super(OAWBlockEntities.BFG_FIRE.get(), pos, state);
    }
}
