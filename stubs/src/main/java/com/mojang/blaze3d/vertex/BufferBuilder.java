// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Records every vertex it is given. As on the real buffer, only the elements of its format are kept (others are
 * ignored), each element is taken once per vertex, and a vertex missing an element of the format fails.
 */
public class BufferBuilder implements VertexConsumer {
    private static final String[] ELEMENTS = {"Color", "UV0", "UV1", "UV2", "Normal"};
    private static final int COLOR = 1, UV0 = 2, UV1 = 4, UV2 = 8, NORMAL = 16;
    private final int formatMask;
    private int toFill;
    private final ByteBufferBuilder buffer;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
        int mask = 0;
        for (int i = 0; i < ELEMENTS.length; i++) if (format.contains(ELEMENTS[i])) mask |= 1 << i;
        this.formatMask = mask;
    }

    private void endLastVertex() {
        // Only checks for missing elements, while Minecraft's BufferBuilder also writes each
        // finished vertex a second time in LINES mode, so the same lines give fewer recorded
        // vertices here.
        if (!vertices.isEmpty() && toFill != 0) {
            StringBuilder missing = new StringBuilder();
            for (int i = 0; i < ELEMENTS.length; i++) if ((toFill & 1 << i) != 0) missing.append(missing.isEmpty() ? "" : ", ").append(ELEMENTS[i]);
            throw new IllegalStateException("Missing elements in vertex: " + missing + " (" + format + ")");
        }
    }

    /** The current vertex when it still needs this element, else null (element not in the format, or already set). */
    @Nullable
    private Vertex begin(int element) {
        Vertex v = current();
        if ((toFill & element) == 0) return null;
        toFill &= ~element;
        return v;
    }

    private Vertex current() {
        if (!building) throw new IllegalStateException("Not building");
        if (vertices.isEmpty()) throw new IllegalStateException("Not filling a vertex: call addVertex first");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building");
        endLastVertex();
        toFill = formatMask;
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        Vertex c = begin(COLOR);
        if (c != null) c.color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex c = begin(UV0);
        if (c != null) {
            c.u = u;
            c.v = v;
        }
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        Vertex c = begin(UV1);
        if (c != null) c.overlay = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        Vertex c = begin(UV2);
        if (c != null) c.light = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex c = begin(NORMAL);
        if (c != null) {
            c.nx = x;
            c.ny = y;
            c.nz = z;
        }
        return this;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** The vertices added so far. */
    public List<Vertex> vertices() {
        return List.copyOf(vertices);
    }

    /** Ends building; null when no vertex was added. */
    @Nullable
    public MeshData build() {
        endLastVertex();
        building = false;
        return vertices.isEmpty() ? null : new MeshData(format, mode, List.copyOf(vertices));
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }

    /** One recorded vertex; colour is ARGB, overlay and light are packed (v << 16 | u). */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = 0xFFFFFFFF, overlay, light;

        @Override
        public String toString() {
            return String.format("Vertex[%.3f %.3f %.3f c=%08X uv=%.3f,%.3f l=%X]", x, y, z, color, u, v, light);
        }
    }
}
