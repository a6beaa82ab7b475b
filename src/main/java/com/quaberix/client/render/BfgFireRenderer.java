/*
 * Re-draws the baked model of the state that BfgFireBlock.vanillaState derives from the block
 * entity's state, with every vertex color passed through BfgFireTint.tint. Nothing is cached: the
 * model, buffer and render type are looked up on each call.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.block.BfgFireBlock;
import com.quaberix.block.entity.BfgFireBlockEntity;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Tints the burning block through the fire shader, or a tinted cutout sheet when the shader is missing. */
public final class BfgFireRenderer implements BlockEntityRenderer<BfgFireBlockEntity> {

    public BfgFireRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(BfgFireBlockEntity be, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        // Tessellation reads light and neighbors from the level, so a block entity with no level
        // draws nothing.
        if (be.getLevel() == null) return;
        BlockState state = BfgFireBlock.vanillaState(be.getBlockState());
        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = blockRenderer.getBlockModel(state);
        // The choice is remade each frame, so the shader type is used as soon as
        // OAWShaders.bfgFireBlock becomes non-null.
        RenderType type = OAWShaders.bfgFireBlock != null ? OAWRenderTypes.BFG_FIRE_BLOCK : Sheets.cutoutBlockSheet();
        VertexConsumer vc = BfgFireTint.tint(bufferSource.getBuffer(type));
        // Seeding from the block position keeps random model variants stable across frames; the
        // false flag skips face culling against neighbors.
        blockRenderer.getModelRenderer().tesselateBlock(be.getLevel(), model, state, be.getBlockPos(), poseStack, vc, false,
                RandomSource.create(), state.getSeed(be.getBlockPos()), combinedOverlay, ModelData.EMPTY, RenderType.cutout());
    }
}
