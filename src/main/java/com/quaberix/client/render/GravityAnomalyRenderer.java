/*
 * Draws a gravity anomaly as a pulsing sphere of the entity's radius, two shells shrinking toward
 * the centre, and two camera-facing quads for the core. Sizes ramp in with age, and the core
 * scales with the radius. Everything is skipped until the shaders are ready.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.GravityAnomalyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GravityAnomalyRenderer extends EntityRenderer<GravityAnomalyEntity> {

    public GravityAnomalyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(GravityAnomalyEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        if (!OAWShaders.ready()) return;
        float radius = entity.getRadius();
        // Adding partialTicks keeps the ramp and the pulses smooth between ticks.
        float age = entity.tickCount + partialTicks;

        // Spawn ramps in over the first 12 ticks (0.6s).
        float born = Math.min(1f, age / 12f);
        // Core size: at radius 10 and full ramp, 0.9 + 10*0.13 = 2.2.
        float hole = (0.9f + radius * 0.13f) * born;
        // The pulse stays within 0..1, with one cycle about every 21 ticks (2π / 0.3).
        float breathe = 0.5f + 0.5f * (float) Math.sin(age * 0.3f);

        Matrix4f m = poseStack.last().pose();

        VertexConsumer shell = buffer.getBuffer(OAWRenderTypes.GRAVITY_SPHERE);
        // born 0.5 gives 0.25 * 2 = 0.5, with zero slope at both ends.
        float grow = born * born * (3f - 2f * born); // smoothstep
        FxDraw.sphere(shell, m, 0, 0, 0, radius * grow, 0x8A3CFF, 0.75f + 0.25f * breathe, 48, 24);

        // Two shells contracting inward across the field, fading in and out as they travel.
        for (int i = 0; i < 2; i++) {
            // p loops from 0 to 1 every 1/0.035 ≈ 28.6 ticks; the second shell runs half a cycle
            // behind the first.
            float p = ((age * 0.035f) + i * 0.5f) % 1f;
            float r = radius * (1f - p) * grow;
            // Shells stop drawing once they shrink to the core size.
            if (r > hole) {
                // Alpha sin(p*π) is zero as a shell starts and ends, and peaks at 0.35 halfway.
                FxDraw.sphere(shell, m, 0, 0, 0, r, 0xB070FF, 0.35f * (float) Math.sin(p * Math.PI), 32, 16);
            }
        }

        poseStack.pushPose();
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        m = poseStack.last().pose();
        // Camera-facing core glow and singularity, sized from the core radius.
        FxDraw.flatQuad(buffer.getBuffer(OAWRenderTypes.ORB), m, hole * 2.8f, 0x5A1E8C, 0.5f);
        FxDraw.flatQuad(buffer.getBuffer(OAWRenderTypes.SINGULARITY), m, hole * 1.7f, 0xB070FF, 1.0f);
        poseStack.popPose();
    }

    @Override
    public boolean shouldRender(GravityAnomalyEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Cull against the whole field radius, not just the hitbox.
        return frustum.isVisible(entity.getBoundingBox().inflate(entity.getRadius()));
    }

    @Override
    public ResourceLocation getTextureLocation(GravityAnomalyEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
