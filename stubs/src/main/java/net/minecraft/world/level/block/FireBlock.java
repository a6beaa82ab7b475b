// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Fire that ages on scheduled ticks, burns out without fuel, and spreads into flammable neighbours. */
public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;

    private final Map<Block, Integer> igniteOdds = new IdentityHashMap<>();
    private final Map<Block, Integer> burnOdds = new IdentityHashMap<>();

    public FireBlock(Properties properties) {
        super(properties, 1.0F);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0).setValue(NORTH, false).setValue(EAST, false)
                .setValue(SOUTH, false).setValue(WEST, false).setValue(UP, false));
    }

    @Override
    public MapCodec<FireBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE, NORTH, EAST, SOUTH, WEST, UP);
    }

    public void setFlammable(Block block, int ignite, int burn) {
        igniteOdds.put(block, ignite);
        burnOdds.put(block, burn);
    }

    /**
     * Waterlogged states count as unflammable in the game, where both ignite and burn odds are 0;
     * this stub reads only the table, so a waterlogged block keeps its odds.
     */
    public int getIgniteOdds(BlockState state) { return igniteOdds.getOrDefault(state.getBlock(), 0); }

    public int getBurnOdds(BlockState state) { return burnOdds.getOrDefault(state.getBlock(), 0); }

    @Override
    protected boolean canBurn(BlockState state) { return getIgniteOdds(state) > 0; }

    public boolean canCatchFire(BlockGetter level, BlockPos pos, Direction face) {
        return ((FireBlock) Blocks.FIRE).getIgniteOdds(level.getBlockState(pos)) > 0;
    }

    /** Standing on a sturdy/flammable floor gives the plain state, otherwise the faces that touch fuel. */
    protected BlockState getStateForPlacement(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState floor = level.getBlockState(below);
        if (canCatchFire(level, below, Direction.UP) || floor.isFaceSturdy(level, below, Direction.UP)) return defaultBlockState();
        return defaultBlockState()
                .setValue(NORTH, canCatchFire(level, pos.relative(Direction.NORTH), Direction.SOUTH))
                .setValue(EAST, canCatchFire(level, pos.relative(Direction.EAST), Direction.WEST))
                .setValue(SOUTH, canCatchFire(level, pos.relative(Direction.SOUTH), Direction.NORTH))
                .setValue(WEST, canCatchFire(level, pos.relative(Direction.WEST), Direction.EAST))
                .setValue(UP, canCatchFire(level, pos.above(), Direction.DOWN));
    }

    private boolean isValidFireLocation(BlockGetter level, BlockPos pos) {
        for (Direction d : Direction.values()) if (canCatchFire(level, pos.relative(d), d.getOpposite())) return true;
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || isValidFireLocation(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return canSurvive(state, level, pos) ? getStateForPlacement(level, pos).setValue(AGE, state.getValue(AGE))
                : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!level.getBlockTicks().hasScheduledTick(pos, this)) level.scheduleTick(pos, this, 30 + level.random.nextInt(10));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
        if (!state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        int age = state.getValue(AGE);
        int newAge = Math.min(15, age + random.nextInt(3) / 2);
        if (newAge != age) level.setBlock(pos, state.setValue(AGE, newAge), 4);
        if (!isValidFireLocation(level, pos)) {
            BlockPos below = pos.below();
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || age > 3) level.removeBlock(pos, false);
            return;
        }
        if (age == 15 && random.nextInt(4) == 0 && !canBurn(level.getBlockState(pos.below()))) {
            level.removeBlock(pos, false);
            return;
        }
        // In the game a false doFireTick rule skips the whole tick, so fire neither ages nor burns
        // out; here it only stops the spreading below. Putting fire out in rain, infiniburn floors
        // and biome burnout are also absent.
        if (!level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DOFIRETICK)) return;
        // Only the six neighbours are burned or replaced; the game's tick also lights nearby air
        // blocks in a wider area around the fire.
        for (Direction d : Direction.values()) {
            BlockPos np = pos.relative(d);
            BlockState fuel = level.getBlockState(np);
            int odds = getBurnOdds(fuel);
            if (odds > 0 && random.nextInt(d.getAxis() == Direction.Axis.Y ? 250 : 300) < odds) {
                if (random.nextInt(age + 10) < 5) {
                    level.setBlock(np, getStateForPlacement(level, np).setValue(AGE, Math.min(15, age + random.nextInt(5) / 4)), 3);
                } else {
                    level.removeBlock(np, false);
                }
            }
        }
    }

    /** Flammability of the vanilla blocks this stand-in has. */
    public static void bootStrap() {
        // Registers only two blocks; the game's bootStrap gives odds to many more, so every other
        // block stays unflammable here.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        fire.setFlammable(Blocks.OAK_PLANKS, 5, 20);
        fire.setFlammable(Blocks.OAK_LEAVES, 30, 60);
    }
}
