// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Draws a living entity between RenderLivingEvent.Pre (cancelling skips it) and Post. Vanilla models are not
 * rebuilt: the model is the entity's bounding box as one white cube of entity-format quads.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M> extends EntityRenderer<T> {
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};

    /**
     * Takes no model or shadow radius; Minecraft's constructor takes both.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffers, packedLight)).isCanceled()) return;
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
        // The box is neither turned by body yaw nor scaled, both of which Minecraft does before
        // drawing the model.
        float w = entity.getBbWidth() / 2, h = entity.getBbHeight();
        for (int f = 0; f < 6; f++) {
            for (int k = 0; k < 4; k++) {
                int c = FACES[f][k];
                vc.addVertex(poseStack.last(), (c & 4) != 0 ? w : -w, (c & 2) != 0 ? h : 0, (c & 1) != 0 ? w : -w)
                        .setColor(-1).setUv(k == 1 || k == 2 ? 1 : 0, k >= 2 ? 1 : 0).setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(packedLight).setNormal(poseStack.last(), NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]);
            }
        }
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffers, packedLight));
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
