// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** A vertex format, a primitive mode and the state set up around each draw of its batch. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> VANILLA = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** Sets up the state, draws the finished vertices (nothing to draw on: no GL), then restores the state. */
    public void draw(MeshData mesh) {
        // Nothing is uploaded or drawn here, unlike vanilla, which draws the mesh between setup
        // and clear. This stub instead throws when the vertex count does not make whole
        // primitives.
        setupRenderState();
        try {
            if (mesh.vertices().size() % mode.primitiveLength != 0)
                throw new IllegalStateException(name + ": " + mesh.vertices().size() + " vertices do not make whole " + mode + " primitives");
        } finally {
            clearRenderState();
        }
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    // ---- vanilla types (one instance per name and texture) ----

    private static RenderType vanilla(String key, java.util.function.Supplier<RenderType> make) {
        return VANILLA.computeIfAbsent(key, k -> make.get());
    }

    public static RenderType solid() {
        // None of these types sets a shader state here, so setup binds no shader, unlike vanilla,
        // where each type names its own.
        return vanilla("solid", () -> create("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304, true, false,
                CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true)));
    }

    public static RenderType cutout() {
        return vanilla("cutout", () -> create("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432, true, false,
                CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false)).createCompositeState(true)));
    }

    public static RenderType debugQuads() {
        return vanilla("debug_quads", () -> create("debug_quads", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
                CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL).createCompositeState(false)));
    }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency, boolean cull,
                                     boolean lightmap, WriteMaskStateShard writeMask, boolean sort) {
        return vanilla(name + "|" + texture, () -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, sort,
                CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(transparency).setCullState(cull ? CULL : NO_CULL)
                        .setLightmapState(lightmap ? LIGHTMAP : NO_LIGHTMAP).setOverlayState(OVERLAY)
                        .setWriteMaskState(writeMask).createCompositeState(true)));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return entity("entity_cutout", texture, NO_TRANSPARENCY, true, true, COLOR_DEPTH_WRITE, false);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, NO_TRANSPARENCY, false, true, COLOR_DEPTH_WRITE, false);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entity("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY, false, true, COLOR_DEPTH_WRITE, true);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return entity("entity_translucent_cull", texture, TRANSLUCENT_TRANSPARENCY, true, true, COLOR_DEPTH_WRITE, true);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture, boolean outline) {
        // outline is ignored here and the state is always built with true; vanilla passes outline
        // on to createCompositeState.
        return entity("entity_translucent_emissive", texture, TRANSLUCENT_TRANSPARENCY, false, false, COLOR_WRITE, true);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return entity("eyes", texture, ADDITIVE_TRANSPARENCY, true, false, COLOR_WRITE, false);
    }

    /** A render type whose setup and clear run its state shards in order. */
    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = List.copyOf(states);
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public List<RenderStateShard> states() {
            return states;
        }

        @Override
        public String toString() {
            return states.toString();
        }

        public static class CompositeStateBuilder {
            private TextureStateShard texture;
            private ShaderStateShard shader;
            private TransparencyStateShard transparency = NO_TRANSPARENCY;
            private CullStateShard cull = CULL;
            private LightmapStateShard lightmap = NO_LIGHTMAP;
            private OverlayStateShard overlay;
            private WriteMaskStateShard writeMask = COLOR_DEPTH_WRITE;

            public CompositeStateBuilder setTextureState(TextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard lightmap) {
                this.lightmap = lightmap;
                return this;
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard overlay) {
                this.overlay = overlay;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            /**
             * Only seven shard kinds exist here; vanilla also has depth test, layering, output
             * target, texturing, line and color-logic shards, and always includes texture, shader
             * and overlay with empty defaults.
             */
            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> list = new ArrayList<>();
                if (texture != null) list.add(texture);
                if (shader != null) list.add(shader);
                list.add(transparency);
                list.add(cull);
                list.add(lightmap);
                if (overlay != null) list.add(overlay);
                list.add(writeMask);
                return new CompositeState(list, outline);
            }
        }
    }
}
