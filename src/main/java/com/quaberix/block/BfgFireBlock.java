/*
 * Provides a fire block whose scheduled ticks are spaced four times further apart than the base
 * delay, so it ages more slowly. It is drawn by its block entity rather than a block model.
 * Whether a neighbour counts as flammable is taken from vanilla fire. Every scheduled tick goes
 * through schedule, called from placement, random ticks and the tick itself, which keeps at most
 * one pending tick per position. Living entities that touch it are ignited through
 * ConversionEffects.
 */
package com.quaberix.block;

import com.mojang.serialization.MapCodec;
import com.quaberix.block.entity.BfgFireBlockEntity;
import com.quaberix.weapon.system.ConversionEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Custom fire: a {@link FireBlock} rendered through its block entity whose ticks are spaced 4× as far apart as the base delay,
 * so it lasts about 4× as long. */
public final class BfgFireBlock extends FireBlock implements EntityBlock {

    /**
     * Codec returned by codec(); it rebuilds the block from its properties alone.
     */
    public static final MapCodec<FireBlock> CODEC = simpleCodec(BfgFireBlock::new);

    /**
     * Scales the 30–39 tick base delay, giving 120–156 ticks between ages.
     */
    public static final int LIFETIME_MULTIPLIER = 4;

    public BfgFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<FireBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the block model, so everything visible comes from the block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BfgFireBlockEntity(pos, state);
    }

    // A block can burn if vanilla fire can ignite it.
    @Override
    protected boolean canBurn(BlockState state) {
        return ((FireBlock) Blocks.FIRE).getIgniteOdds(state) > 0;
    }

    public void schedule(Level level, BlockPos pos) {
        // Runs only on the server, and the hasScheduledTick guard stops repeated calls from
        // stacking ticks. nextInt(10) gives 0–9, so the delay is 30–39 times 4, i.e. 120–156
        // ticks.
        if (!level.isClientSide && !level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, (30 + level.random.nextInt(10)) * LIFETIME_MULTIPLIER);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Placing the block queues the first tick; without it the fire would wait for a random
        // tick before it starts aging.
        schedule(level, pos);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only re-schedules; `tick` does the actual aging.
        schedule(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction facing, BlockState neighbor, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // Neighbour changes recompute the face connections through getStateForPlacement but carry
        // the current AGE over. If the block can no longer survive, it turns to air.
        return state.canSurvive(world, pos) ? getStateForPlacement(world, pos).setValue(AGE, state.getValue(AGE)) : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ages like vanilla fire; the longer lifetime comes from the tick delay in schedule.
        int age = state.getValue(AGE);

        boolean catcherNearby = false;
        for (Direction dir : Direction.values()) {
            // Each neighbour is tested from the face that points back at this fire.
            catcherNearby |= canCatchFire(level, pos.relative(dir), dir.getOpposite());
        }
        // The fire is removed at age 15, when it cannot survive, or past age 3 with no flammable
        // neighbour. For example, age 4 beside only stone is removed.
        if (!state.canSurvive(level, pos) || age >= 15 || (!catcherNearby && age > 3)) {
            level.removeBlock(pos, false);
            return;
        }

        // nextInt(3)/2 gives 0, 0 or 1, so age rises by one with 1-in-3 odds per tick, capped at
        // 15. No spreading or burning of neighbours happens in this tick.
        int newAge = Math.min(15, age + random.nextInt(3) / 2);
        if (newAge != age) {
            // The block is written only when AGE changes, which avoids updates on the two ticks in
            // three that leave it unchanged.
            level.setBlock(pos, state.setValue(AGE, newAge), Block.UPDATE_ALL);
        }
        schedule(level, pos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Contact ignites living entities.
        if (!level.isClientSide && entity instanceof LivingEntity living) {
            ConversionEffects.ignite(living, null);
        }
    }

    /** The vanilla fire state with this block's age and face connections. */
    public static BlockState vanillaState(BlockState self) {
        // Copies age and the five face properties onto vanilla fire's default state.
        return Blocks.FIRE.defaultBlockState()
                .setValue(AGE, self.getValue(AGE))
                .setValue(NORTH, self.getValue(NORTH))
                .setValue(EAST, self.getValue(EAST))
                .setValue(SOUTH, self.getValue(SOUTH))
                .setValue(WEST, self.getValue(WEST))
                .setValue(UP, self.getValue(UP));
    }
}
