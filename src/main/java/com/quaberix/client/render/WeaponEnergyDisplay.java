/*
 * Draws two energy effects: a camera-facing core quad at a bone position, and a pair of mirrored,
 * segmented bars showing recharge progress. Both use a transform supplied by the caller, and the
 * bar geometry is given in sixteenths of a block and scaled down per vertex.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class WeaponEnergyDisplay {
    private static final int CELLS = 8;

    private WeaponEnergyDisplay() {
    }

    static void core(
        MultiBufferSource source,
        Matrix4f transform,
        Vector3f bone,
        int color,
        boolean portal
    ) {
        // The bone and a 0.3125 radius go through the transform, so the quad follows the model's
        // placement and scale; the identity matrix below avoids transforming the center twice.
        var center = transform.transformPosition(new Vector3f(bone));
        var perceivedRadius = transform.transformDirection(
            new Vector3f(0.3125F, 0.0F, 0.0F)
        ).length();
        // The inverse model-view matrix gives the camera's right and up axes, which turn the quad
        // toward the viewer.
        var camera = new Matrix4f(RenderSystem.getModelViewMatrix()).invert();
        var right = camera.transformDirection(new Vector3f(1.0F, 0.0F, 0.0F)).normalize();
        var up = camera.transformDirection(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        FxDraw.billboard(
            source.getBuffer(portal ? OAWRenderTypes.PORTAL_CORE : OAWRenderTypes.SINGULARITY),
            new Matrix4f(),
            center,
            right,
            up,
            perceivedRadius,
            color,
            1.0F
        );
    }

    static void rechargeBar(
        MultiBufferSource source,
        Matrix4f transform,
        float progress,
        int color
    ) {
        var buffer = source.getBuffer(RenderType.debugQuads());
        // filled counts cells: progress 0.4 gives 3.2, so cells 0 to 2 fill, cell 3 fills 0.2 of
        // its width, and the rest show only their background.
        var filled = Math.clamp(progress, 0.0F, 1.0F) * CELLS;
        // The bar is drawn once per side, mirrored across x = 0; each layer sits slightly further
        // out, so the two base strips, the cells and the fill never share a plane.
        for (int side : new int[]{-1, 1}) {
            var inset = side * 6.025F;
            strip(buffer, transform, inset, 2.85F, 4.22F, -17.45F, -8.55F, 0x354454);
            strip(buffer, transform, inset + side * 0.012F, 2.97F, 4.1F, -17.3F, -8.7F, 0x111A23);
            for (int index = 0; index < CELLS; index++) {
                // Cells are 0.87 wide on a 1.05 pitch, so the eighth cell ends at -8.87, inside
                // the base strip's -8.7 edge.
                var cellStart = -17.09F + index * 1.05F;
                var cellEnd = cellStart + 0.87F;
                strip(
                    buffer,
                    transform,
                    inset + side * 0.024F,
                    3.14F,
                    3.92F,
                    cellStart,
                    cellEnd,
                    0x29313B
                );
                var cellFill = Math.clamp(filled - index, 0.0F, 1.0F);
                if (cellFill > 0.0F) {
                    strip(
                        buffer,
                        transform,
                        inset + side * 0.036F,
                        3.14F,
                        3.92F,
                        cellStart,
                        cellStart + 0.87F * cellFill,
                        color
                    );
                }
            }
        }
    }

    private static void strip(
        VertexConsumer buffer,
        Matrix4f transform,
        float x,
        float yStart,
        float yEnd,
        float zStart,
        float zEnd,
        int color
    ) {
        vertex(buffer, transform, x, yStart, zStart, color);
        vertex(buffer, transform, x, yEnd, zStart, color);
        vertex(buffer, transform, x, yEnd, zEnd, color);
        vertex(buffer, transform, x, yStart, zEnd, color);
    }

    private static void vertex(
        VertexConsumer buffer,
        Matrix4f transform,
        float x,
        float y,
        float z,
        int color
    ) {
        // Pixel units become block units, and the color gets full alpha.
        buffer.addVertex(transform, x / 16.0F, y / 16.0F, z / 16.0F)
            .setColor(0xFF000000 | color);
    }
}
