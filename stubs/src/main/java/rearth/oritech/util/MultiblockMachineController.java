// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;
import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.item.ItemApi;
import rearth.oritech.block.MachineCoreBlock;

/**
 * Controller of a multiblock: core blocks ({@link MachineCoreBlock}) must stand at
 * {@link #getCorePositions()} (offsets for a controller facing north, turned with the facing).
 * Assembly marks them USED and relays their average quality through {@link #setCoreQuality}.
 */
public interface MultiblockMachineController {
    List<Vec3i> getCorePositions();

    Direction getFacingForMultiblock();

    BlockPos getPosForMultiblock();

    Level getWorldForMultiblock();

    ArrayList<BlockPos> getConnectedCores();

    void setCoreQuality(float quality);

    float getCoreQuality();

    boolean isAssembled();

    @Nullable
    ItemApi.InventoryStorage getInventoryForMultiblock();

    EnergyApi.EnergyStorage getEnergyStorageForMultiblock(@Nullable Direction direction);

    void triggerSetupAnimation();

    /** Turns a north-facing offset to the given horizontal facing (clockwise around Y). */
    private static Vec3i rotate(Vec3i offset, Direction facing) {
        int x = offset.getX(), y = offset.getY(), z = offset.getZ();
        return switch (facing) {
            case EAST -> new Vec3i(-z, y, x);
            case SOUTH -> new Vec3i(-x, y, -z);
            case WEST -> new Vec3i(z, y, -x);
            default -> offset;
        };
    }

    /** Checks the cores; when all stand (free or already ours) they are claimed and true is returned. */
    default boolean initMultiblock(BlockState state) {
        Level level = getWorldForMultiblock();
        if (level == null) return false;
        List<BlockPos> found = new ArrayList<>();
        float quality = 0F;
        for (Vec3i offset : getCorePositions()) {
            Vec3i turned = rotate(offset, getFacingForMultiblock());
            BlockPos at = getPosForMultiblock().offset(turned.getX(), turned.getY(), turned.getZ());
            BlockState core = level.getBlockState(at);
            if (!(core.getBlock() instanceof MachineCoreBlock block)) return false;
            if (core.getValue(MachineCoreBlock.USED) && !getConnectedCores().contains(at)) return false;
            found.add(at);
            quality += block.getCoreQuality();
        }
        for (BlockPos at : found) level.setBlock(at, level.getBlockState(at).setValue(MachineCoreBlock.USED, true), Block.UPDATE_ALL);
        getConnectedCores().clear();
        getConnectedCores().addAll(found);
        setCoreQuality(found.isEmpty() ? 1F : quality / found.size());
        return true;
    }

    /** Teardown: frees the connected cores and forgets them. */
    default void onControllerBroken() {
        Level level = getWorldForMultiblock();
        if (level != null) {
            for (BlockPos at : getConnectedCores()) {
                BlockState core = level.getBlockState(at);
                if (core.getBlock() instanceof MachineCoreBlock && core.getValue(MachineCoreBlock.USED))
                    level.setBlock(at, core.setValue(MachineCoreBlock.USED, false), Block.UPDATE_ALL);
            }
        }
        getConnectedCores().clear();
        setCoreQuality(1F);
    }

    /** On load: re-reads the quality of the connected cores that still stand. */
    default void onControllerLoad(BlockEntity entity) {
        Level level = getWorldForMultiblock();
        if (level == null || getConnectedCores().isEmpty()) return;
        float quality = 0F;
        int count = 0;
        for (BlockPos at : getConnectedCores()) {
            if (level.getBlockState(at).getBlock() instanceof MachineCoreBlock block) {
                quality += block.getCoreQuality();
                count++;
            }
        }
        if (count > 0) setCoreQuality(quality / count);
    }

    default void addMultiblockToNbt(CompoundTag nbt) {
        ListTag cores = new ListTag();
        for (BlockPos at : getConnectedCores()) {
            CompoundTag core = new CompoundTag();
            core.putLong("Pos", at.asLong());
            cores.add(core);
        }
        nbt.put("connectedCores", cores);
        nbt.putFloat("coreQuality", getCoreQuality());
    }

    default void loadMultiblockNbtData(CompoundTag nbt) {
        getConnectedCores().clear();
        ListTag cores = nbt.getList("connectedCores", Tag.TAG_COMPOUND);
        for (int i = 0; i < cores.size(); i++) getConnectedCores().add(BlockPos.of(cores.getCompound(i).getLong("Pos")));
        if (nbt.contains("coreQuality")) setCoreQuality(nbt.getFloat("coreQuality"));
    }
}
