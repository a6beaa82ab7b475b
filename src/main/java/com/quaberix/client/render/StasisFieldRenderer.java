/*
 * Draws a stasis field as two shader spheres: a shell at the entity's radius and a ripple that
 * grows from the centre and fades out. Both are dimmed by a 6-tick fade-in and a 15-tick fade-out
 * at the end of the lifetime, and nothing is drawn while shaders are not ready.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.StasisFieldEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the stasis field as a shell sphere plus an expanding ripple.
 */
public class StasisFieldRenderer extends EntityRenderer<StasisFieldEntity> {

    public StasisFieldRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(StasisFieldEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (!OAWShaders.ready()) {
            return;
        }

        float age = entity.tickCount + partialTick;
        // Reaches 1 at age 6 and also drives the size overshoot below.
        float spawn = Math.min(1.0f, age / 6.0f);
        // Lifetime 100 at age 92.5 gives 0.5, and past the lifetime this goes negative, which the
        // clamp on the next line removes.
        float fade = Math.min(1.0f, (entity.getLifetime() - age) / 15.0f);
        float alpha = Math.max(0.0f, spawn * fade);
        // Expands with an overshoot and settles.
        float pop = spawn < 1.0f
                ? 0.85f + 0.25f * (float) Math.sin(spawn * Math.PI * 0.75)
                : 1.0f;
        float radius = entity.getRadius() * pop;

        Matrix4f m = poseStack.last().pose();

        // Outer shell.
        FxDraw.sphere(buffers.getBuffer(OAWRenderTypes.STASIS_SPHERE), m, 0, 0, 0,
                radius, 0x9EE7FF, 0.90f * alpha, 48, 24);

        // Expanding ripple that fades as it grows.
        float wave = (age * 0.02f) % 1.0f;
        FxDraw.sphere(buffers.getBuffer(OAWRenderTypes.STASIS_SPHERE), m, 0, 0, 0,
                radius * wave, 0xDDF8FF, 0.25f * alpha * (1.0f - wave), 32, 16);
    }

    @Override
    public boolean shouldRender(StasisFieldEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // The box is widened by the radius so the visible sphere is not culled by the smaller
        // hitbox.
        return frustum.isVisible(entity.getBoundingBox().inflate(entity.getRadius()));
    }

    @Override
    public ResourceLocation getTextureLocation(StasisFieldEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
