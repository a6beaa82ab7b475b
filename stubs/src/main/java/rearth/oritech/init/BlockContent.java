// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import rearth.oritech.block.MachineCoreBlock;

/** Oritech blocks, registered into BuiltInRegistries.BLOCK under "oritech" when this class loads. */
public final class BlockContent {
    public static final Block BLACK_HOLE_BLOCK = register("black_hole_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block UNSTABLE_CONTAINER = register("unstable_container", new Block(BlockBehaviour.Properties.of()));
    public static final MachineCoreBlock MACHINE_CORE_1 = register("machine_core_1", new MachineCoreBlock(BlockBehaviour.Properties.of(), 1.0F));
    public static final MachineCoreBlock MACHINE_CORE_2 = register("machine_core_2", new MachineCoreBlock(BlockBehaviour.Properties.of(), 1.5F));
    public static final MachineCoreBlock MACHINE_CORE_3 = register("machine_core_3", new MachineCoreBlock(BlockBehaviour.Properties.of(), 2.0F));

    private BlockContent() {}

    private static <T extends Block> T register(String path, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("oritech", path), block);
    }
}
