// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Puts a block model into a vertex consumer: the six faces of the unit cube, white, with their normals. */
public class ModelBlockRenderer {
    public void tesselateBlock(BlockGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
                               VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay,
                               ModelData modelData, @Nullable RenderType renderType) {
        // Model, checkSides, random, seed, model data and render type are ignored here; vanilla
        // emits the model's own quads, skips hidden faces when checkSides is set and may apply
        // ambient occlusion.
        cube(poseStack.last(), consumer, LevelRenderer.getLightColor(level, pos), packedOverlay);
    }

    public static void cube(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay) {
        Matrix4f m = pose.pose();
        for (Direction d : Direction.values()) {
            Vector3f n = new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ());
            Vector3f a = Math.abs(n.y) > 0.5F ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
            Vector3f b = new Vector3f(n).cross(a);
            Vector3f center = new Vector3f(n).mul(0.5F).add(0.5F, 0.5F, 0.5F);
            float[][] k = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
            for (float[] c : k) {
                Vector3f p = new Vector3f(a).mul(c[0] * 0.5F).add(new Vector3f(b).mul(c[1] * 0.5F)).add(center);
                consumer.addVertex(m, p.x, p.y, p.z).setColor(0xFFFFFFFF).setUv((c[0] + 1) / 2, (c[1] + 1) / 2)
                        .setOverlay(overlay).setLight(light).setNormal(pose, n.x, n.y, n.z);
            }
        }
    }

}
