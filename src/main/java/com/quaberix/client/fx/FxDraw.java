package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Drawing primitives for FX.
 */
public final class FxDraw {
    private FxDraw() {}

    /** Vertex with position, UV and color (POSITION_TEX_COLOR). **/
    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int color, float alpha, float u, float v) {
        // Alpha is clamped to 0 to 255, so 0.5 becomes 128 and 1.2 becomes 255.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        // color is read as 0xRRGGBB, and any bits above the red byte are ignored.
        vc.addVertex(m, x, y, z).setUv(u, v).setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, a);
    }

    /**
     * Sphere (POSITION_TEX_COLOR_NORMAL) with UV taken from each vertex's longitude/latitude grid position.
     */
    public static void sphere(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz, float radius, int color, float alpha, int longitudes, int latitudes) {
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Emits latitudes × longitudes quads of four vertices each, so the consumer must be in
        // QUADS mode. A zero count emits nothing. Quads touching a pole have two coincident
        // corners.
        for (int i = 0; i < latitudes; i++) {
            for (int j = 0; j < longitudes; j++) {
                int[][] corners = {{i, j}, {i + 1, j}, {i + 1, j + 1}, {i, j + 1}};
                for (int[] k : corners) {
                    // theta runs from 0 at the top pole (y = +1) to π at the bottom. At j =
                    // longitudes, phi = 2π lands on the same position as phi = 0 but with u = 1,
                    // so the texture wraps without a seam.
                    double theta = Math.PI * k[0] / latitudes;
                    double phi = 2.0 * Math.PI * k[1] / longitudes;
                    // The unit direction doubles as the outward normal.
                    float nx = (float) (Math.sin(theta) * Math.cos(phi));
                    float ny = (float) Math.cos(theta);
                    float nz = (float) (Math.sin(theta) * Math.sin(phi));
                    vc.addVertex(m, cx + nx * radius, cy + ny * radius, cz + nz * radius)
                        .setUv((float) k[1] / longitudes, (float) k[0] / latitudes)
                        .setColor(r, g, b, a)
                        .setNormal(nx, ny, nz);
                }
            }
        }
    }

    /**
     * Quad (POSITION_TEX_COLOR) spanned by the {@code left}/{@code up} vectors scaled by {@code size}.
     */
    public static void billboard(VertexConsumer vc, Matrix4f m, Vector3f c, Vector3f left, Vector3f up, float size, int color, float alpha) {
        // Copies the vectors so the caller's left and up stay unchanged.
        oriented(vc, m, c, new Vector3f(left).mul(size), new Vector3f(up).mul(size), color, alpha);
    }

    /**
     * Quad (POSITION_TEX_COLOR) with vertices {@code c ± u ± v}; u/v are vectors from the centre to the edges.
     */
    public static void oriented(VertexConsumer vc, Matrix4f m, Vector3f c, Vector3f u, Vector3f v, int color, float alpha) {
        // Corners go around the quad in order, with UV running 0 to 1 across each axis.
        vertex(vc, m, c.x - u.x - v.x, c.y - u.y - v.y, c.z - u.z - v.z, color, alpha, 0, 0);
        vertex(vc, m, c.x - u.x + v.x, c.y - u.y + v.y, c.z - u.z + v.z, color, alpha, 0, 1);
        vertex(vc, m, c.x + u.x + v.x, c.y + u.y + v.y, c.z + u.z + v.z, color, alpha, 1, 1);
        vertex(vc, m, c.x + u.x - v.x, c.y + u.y - v.y, c.z + u.z - v.z, color, alpha, 1, 0);
    }

    /** Flat quad in the local plane of the matrix: vertices
     * (±size, ±size, 0). **/
    public static void flatQuad(VertexConsumer vc, Matrix4f m, float size, int color, float alpha) {
        vertex(vc, m, -size, -size, 0, color, alpha, 0, 0);
        vertex(vc, m, -size, size, 0, color, alpha, 0, 1);
        vertex(vc, m, size, size, 0, color, alpha, 1, 1);
        vertex(vc, m, size, -size, 0, color, alpha, 1, 0);
    }

    /**
     * Ribbon from a to b of width {@code width}, turned to face the camera.
     * U runs from {@code uStart} to {@code uStart} plus the length from a to b.
     */
    public static void ribbon(VertexConsumer vc, Matrix4f m, Vector3f a, Vector3f b, Vector3f cam, float width, int color, float alpha, float uStart) {
        ribbon(vc, m, a, b, cam, width, width, color, alpha, alpha, uStart);
    }

    /**
     * {@link #ribbon} with separate width and alpha at each end.
     */
    public static void ribbon(VertexConsumer vc, Matrix4f m, Vector3f a, Vector3f b, Vector3f cam, float widthA, float widthB, int color, float alphaA, float alphaB, float uStart) {
        Vector3f dir = new Vector3f(b).sub(a);
        float length = dir.length();
        // A near-zero segment has no usable direction and would normalize to NaN, so nothing is
        // drawn.
        if (length < 1.0E-4F) {
            return;
        }
        Vector3f mid = new Vector3f(a).add(b).mul(0.5F);
        Vector3f toCam = new Vector3f(cam).sub(mid);
        // The side vector is perpendicular to both the segment and the view direction, which keeps
        // the ribbon facing the camera. It is zero when the camera lies on the segment's line, so
        // world up is used instead.
        Vector3f side = dir.cross(toCam, new Vector3f());
        if (side.lengthSquared() < 1.0E-8F) {
            side.set(0, 1, 0);
        }
        side.normalize();
        Vector3f sa = new Vector3f(side).mul(widthA * 0.5F);
        Vector3f sb = new Vector3f(side).mul(widthB * 0.5F);
        float u0 = uStart;
        // U is measured in world length, so chained segments stay continuous when each starts at
        // the previous end. For example, uStart 2 with length 1.5 gives u from 2 to 3.5.
        float u1 = uStart + length;
        vertex(vc, m, a.x - sa.x, a.y - sa.y, a.z - sa.z, color, alphaA, u0, 0);
        vertex(vc, m, a.x + sa.x, a.y + sa.y, a.z + sa.z, color, alphaA, u0, 1);
        vertex(vc, m, b.x + sb.x, b.y + sb.y, b.z + sb.z, color, alphaB, u1, 1);
        vertex(vc, m, b.x - sb.x, b.y - sb.y, b.z - sb.z, color, alphaB, u1, 0);
    }
}
