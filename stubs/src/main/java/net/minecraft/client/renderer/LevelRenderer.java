// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

/** Only the packed light lookup: there is no light engine, so sky light is full and block light is the block's own emission. */
public class LevelRenderer {
    private LevelRenderer() {
    }

    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return LightTexture.pack(level.getBlockState(pos).getLightEmission(), 15);
    }
}
