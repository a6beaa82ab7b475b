// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

import org.jetbrains.annotations.Nullable;

/** Gives the vertex consumer that collects the vertices of a render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource(buffer, new LinkedHashMap<>());
    }

    /**
     * Batches vertices per render type and "draws" a batch on endBatch: the type's state is set up and cleared
     * and the batch is appended to {@link #draws()}. Types without a fixed buffer share one buffer, so asking for
     * another such type ends the batch of the previous one.
     */
    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new HashMap<>();
        @Nullable protected RenderType lastSharedType;
        private final List<Draw> draws = new ArrayList<>();

        /** One drawn batch. */
        public record Draw(RenderType type, MeshData mesh) {
        }

        protected BufferSource(ByteBufferBuilder sharedBuffer, SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.sharedBuffer = sharedBuffer;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // An open builder is always reused here; Minecraft first ends the batch of a type that
            // cannot consolidate consecutive geometry.
            BufferBuilder builder = startedBuilders.get(type);
            if (builder != null) return builder;
            ByteBufferBuilder bytes = fixedBuffers.get(type);
            if (bytes == null) {
                if (lastSharedType != null) endBatch(lastSharedType);
                bytes = sharedBuffer;
                lastSharedType = type;
            }
            builder = new BufferBuilder(bytes, type.mode(), type.format());
            startedBuilders.put(type, builder);
            return builder;
        }

        public void endLastBatch() {
            if (lastSharedType != null) endBatch(lastSharedType);
        }

        public void endBatch() {
            endLastBatch();
            for (RenderType type : fixedBuffers.keySet()) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = startedBuilders.remove(type);
            if (type == lastSharedType) lastSharedType = null;
            if (builder == null) return;
            MeshData mesh = builder.build();
            if (mesh == null) return;
            type.draw(mesh);
            if (draws.size() >= 4096) draws.subList(0, 2048).clear();
            draws.add(new Draw(type, mesh));
        }

        /** The batches drawn so far, oldest first (a test may clear this list). */
        public List<Draw> draws() {
            return draws;
        }
    }
}
