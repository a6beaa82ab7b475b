// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The finished vertices of one BufferBuilder. */
public record MeshData(VertexFormat format, VertexFormat.Mode mode, List<BufferBuilder.Vertex> vertices) implements AutoCloseable {
    /**
     * Frees nothing, while Minecraft's MeshData releases its vertex buffers.
     */
    @Override
    public void close() {
    }
}
