/*
 * Draws a warp portal as two flat quads in the plane given by the entity's face axis: a solid
 * portal and a wider, fainter field. Its size grows from nothing over the first 8 ticks, and while
 * the entity reports closing ticks it shrinks with a smoothstep until it is too small to draw.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.WarpPortalEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class WarpPortalRenderer extends EntityRenderer<WarpPortalEntity> {

    public WarpPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(WarpPortalEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        if (!OAWShaders.ready()) {
            return;
        }

        float age = entity.tickCount + partialTick;
        // Ramps open over a few ticks - without it the portal pops in solid.
        float open = Math.min(1.0f, age / 8.0f);
        // A value of 0 means not closing, and the shrink below is skipped.
        int closing = entity.getClosing();
        if (closing > 0) {
            // The partial tick is taken off so the shrink moves smoothly between ticks; closing 6
            // at partial 0 gives c = 0.5 and a factor of 0.25·(3 − 1) = 0.5.
            float c = Math.max(0.0f, (closing - partialTick) / 12.0f);
            open *= c * c * (3.0f - 2.0f * c);
            // Below 1% of full size nothing is drawn at all.
            if (open <= 0.01f) {
                return;
            }
        }

        Direction face = entity.getFace();
        Vector3f u, v;
        // u and v are the two in-plane edge vectors passed to FxDraw.oriented. An X-axis face
        // spans Z and Y, a Z-axis face spans X and Y, and a Y-axis face lies flat in X and Z with
        // equal 0.72 sides.
        switch (face.getAxis()) {
            case X -> {
                u = new Vector3f(0, 0, 0.62f);
                v = new Vector3f(0, 1, 0);
            }
            case Z -> {
                u = new Vector3f(0.62f, 0, 0);
                v = new Vector3f(0, 1, 0);
            }
            default -> {
                u = new Vector3f(0.72f, 0, 0);
                v = new Vector3f(0, 0, 0.72f);
            }
        }
        // The open factor scales both edges, so the portal grows and shrinks from its centre.
        u.mul(open);
        v.mul(open);

        Matrix4f m = poseStack.last().pose();
        // The centre is the pose origin, which is the entity's position.
        Vector3f c = new Vector3f();
        FxDraw.oriented(buffers.getBuffer(OAWRenderTypes.PORTAL), m, c, u, v, entity.getColor(), 1.0f);
        // A wider, fainter field around the portal.
        FxDraw.oriented(buffers.getBuffer(OAWRenderTypes.FIELD), m, c, new Vector3f(u).mul(1.15f), new Vector3f(v).mul(1.15f), entity.getColor(), 0.35f);
    }

    @Override
    public boolean shouldRender(WarpPortalEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Culling uses the trigger box grown by half a block, not the entity's bounding box.
        return frustum.isVisible(entity.triggerBox().inflate(0.5));
    }

    @Override
    public ResourceLocation getTextureLocation(WarpPortalEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
