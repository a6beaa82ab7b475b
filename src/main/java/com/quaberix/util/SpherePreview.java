/*
 * Builds the compact preview stored with a capture. It keeps only the surface cells that count as
 * visible, each stored as a packed offset from the origin's block plus a block-state id.
 * fromCapture reads a capture's blocks and origin and passes them to create.
 */
package com.quaberix.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Compact preview geometry of a sphere's visible surface, relative to its origin. */
public final class SpherePreview {
    public static final int VERSION = 2;

    public record Cell(BlockPos pos, BlockState state) {}

    private SpherePreview() {}

    public static CompoundTag create(Vec3 origin, List<Cell> blocks, CompoundTag previous) {
        List<Cell> surface = VoxelVisibility.surface(blocks, Cell::pos, SpherePreview::opaque);
        // Two ints per cell: the packed offset, then the block-state id.
        int[] data = new int[surface.size() * 2];
        BlockPos center = BlockPos.containing(origin);
        for (int i = 0; i < surface.size(); i++) {
            Cell cell = surface.get(i);
            BlockPos delta = cell.pos().subtract(center);
            // Each axis is stored in 8 bits with 128 added, so only offsets from -128 to 127
            // round-trip through unpack.
            data[i * 2] = SphereOffsets.pack(delta.getX(), delta.getY(), delta.getZ());
            data[i * 2 + 1] = Block.getId(cell.state());
        }
        // Starts from the previous preview so its other keys survive.
        CompoundTag preview = previous.copy();
        preview.putInt("Version", VERSION);
        preview.putInt("Bits", 8);
        preview.putIntArray("B", data);
        // Stores the origin's fraction within its block; for example, x -3.25 lies in block -4, so
        // fx is 0.75.
        preview.putFloat("fx", (float) (origin.x - center.getX()));
        preview.putFloat("fy", (float) (origin.y - center.getY()));
        preview.putFloat("fz", (float) (origin.z - center.getZ()));
        return preview;
    }

    private static boolean opaque(Cell cell) {
        if (!cell.state().canOcclude()) return false;
        try {
            // The shape is queried without a world; a block whose shape throws without one counts
            // as not opaque.
            return Block.isShapeFullBlock(cell.state().getOcclusionShape(EmptyBlockGetter.INSTANCE, cell.pos()));
        } catch (RuntimeException contextRequired) {
            return false;
        }
    }

    public static CompoundTag fromCapture(CompoundTag capture,
                                          HolderLookup.Provider registries) {
        var lookup = registries.lookupOrThrow(Registries.BLOCK);
        ListTag stored = capture.getList("Blocks", Tag.TAG_COMPOUND);
        List<Cell> blocks = new ArrayList<>(stored.size());
        for (int i = 0; i < stored.size(); i++) {
            CompoundTag cell = stored.getCompound(i);
            blocks.add(new Cell(BlockPos.of(cell.getLong("Pos")),
                    NbtUtils.readBlockState(lookup, cell.getCompound("State"))));
        }
        return create(new Vec3(capture.getDouble("OriginX"), capture.getDouble("OriginY"), capture.getDouble("OriginZ")),
                blocks, capture.getCompound("Preview"));
    }
}
