// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Records each item drawn (with its pose); an item whose client extension gives its own renderer is drawn by
 * that renderer (as items with a "builtin/entity" model are), the others as a cube.
 */
public class ItemRenderer {
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;
    private final List<Rendered> rendered = new ArrayList<>();

    public record Rendered(ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose, int packedLight, int packedOverlay) {
    }

    public ItemRenderer(BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return blockEntityRenderer;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int seed) {
        // Level and seed are ignored and the cube model is always used; Minecraft looks up the
        // stack's own model.
        render(stack, displayContext, false, poseStack, buffers, packedLight, packedOverlay, BakedModel.CUBE);
    }

    /** Records the item and draws it: by its own renderer when it has one, else its model (a cube) in the item sheet. */
    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty()) return;
        // Caps the record at 4096 entries by dropping the oldest 2048; Minecraft keeps no such
        // record.
        if (rendered.size() >= 4096) rendered.subList(0, 2048).clear();
        rendered.add(new Rendered(stack, displayContext, new Matrix4f(poseStack.last().pose()), packedLight, packedOverlay));
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        poseStack.pushPose();
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        try {
            // The custom renderer is chosen by the client extension alone; Minecraft uses it only
            // when the model is a custom renderer.
            if (custom == null || custom == blockEntityRenderer) {
                ModelBlockRenderer.cube(poseStack.last(), buffers.getBuffer(Sheets.translucentItemSheet()), packedLight, packedOverlay);
            } else {
                custom.renderByItem(stack, displayContext, poseStack, buffers, packedLight, packedOverlay);
            }
        } finally {
            poseStack.popPose();
        }
    }

    /** The items drawn so far, oldest first (a test may clear this list). */
    public List<Rendered> rendered() {
        return rendered;
    }
}
