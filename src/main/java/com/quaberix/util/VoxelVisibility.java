package com.quaberix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Filters voxel sets down to their visible surface. */
public final class VoxelVisibility {

    private static final Direction[] SIDES = Direction.values();

    private VoxelVisibility() {}

    /** Keeps a voxel when any neighbouring lattice point is empty or explicitly transparent. */
    public static <T> List<T> surface(List<T> voxels, Function<T, BlockPos> position, Predicate<T> opaque) {
        // For duplicate positions the later voxel wins the map entry, but every input voxel is
        // still tested. Output keeps input order.
        HashMap<BlockPos, T> occupied = new HashMap<>(voxels.size());
        for (T voxel : voxels) {
            occupied.put(position.apply(voxel), voxel);
        }

        List<T> visible = new ArrayList<>();
        for (T voxel : voxels) {
            BlockPos at = position.apply(voxel);
            for (Direction side : SIDES) {
                // Voxels at the edge of the set are always visible, because outside positions are
                // absent.
                T neighbour = occupied.get(at.relative(side));
                // Treat both absence and transparency as outside air.
                if (neighbour == null || !opaque.test(neighbour)) {
                    visible.add(voxel);
                    break;
                }
            }
        }
        return visible;
    }
}
