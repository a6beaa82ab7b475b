// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.LinkedHashMap;
import java.util.SequencedMap;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers() {
        // Three fixed buffers only; vanilla also keeps chunk-layer buffers and many more sheet
        // types.
        SequencedMap<RenderType, ByteBufferBuilder> fixed = new LinkedHashMap<>();
        for (RenderType t : new RenderType[]{RenderType.solid(), RenderType.cutout(), Sheets.cutoutBlockSheet()})
            fixed.put(t, new ByteBufferBuilder(t.bufferSize()));
        bufferSource = new MultiBufferSource.BufferSource(new ByteBufferBuilder(786432), fixed);
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
