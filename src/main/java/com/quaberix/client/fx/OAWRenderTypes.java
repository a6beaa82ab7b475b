/*
 * Builds the RenderTypes that the effect code draws with, each tied to an OAWShaders field through
 * a supplier rather than a shader value captured when this class loads. Three private factories
 * set vertex format and GL state. create makes position-texture-colour quads, sphere adds normals,
 * and textured binds a texture and writes depth when opaque. In each factory the additive flag
 * picks lightning (additive) blending instead of translucent or no blending. phaseGlow caches one
 * type per texture.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;

/**
 * Render types for the OAW energy effects, each bound to its OAW shader.
 */

public final class OAWRenderTypes {
    private OAWRenderTypes() {}

    /**
     * Every name gets the oaw_ prefix in the factories; all five types that FxManager draws with
     * are additive.
     */
    public static final RenderType BEAM = create("beam", () -> OAWShaders.energyBeam, true);
    public static final RenderType ORB = create("orb", () -> OAWShaders.energyOrb, true);
    public static final RenderType SHOCKWAVE = create("shockwave", () -> OAWShaders.shockwave, true);
    public static final RenderType FLARE = create("flare", () -> OAWShaders.flare, true);
    public static final RenderType RETICLE = create("reticle", () -> OAWShaders.reticle, true);

    public static final RenderType FIELD = create("field", () -> OAWShaders.energyField, true);
    /**
     * SINGULARITY and PORTAL are translucent, so create also turns on sorting on upload for them.
     */
    public static final RenderType SINGULARITY =
            create("singularity", () -> OAWShaders.singularity, false);

    public static final RenderType PORTAL = create("portal", () -> OAWShaders.portal, false);
    /**
     * Sphere types use the larger 0x2000 buffer and always sort on upload, whatever their
     * blending.
     */
    public static final RenderType CRYSTAL = sphere("crystal", () -> OAWShaders.crystal, false);
    public static final RenderType STASIS_SPHERE = sphere("stasis_sphere", () -> OAWShaders.stasisSphere, true);
    public static final RenderType GRAVITY_SPHERE = sphere("gravity_sphere", () -> OAWShaders.gravitySphere, true);
    public static final RenderType FREEZE = sphere("freeze", () -> OAWShaders.freeze, false);

    /** The portal core: translucent, not additive. */
    public static final RenderType PORTAL_CORE =
            create("portal_core", () -> OAWShaders.portalCore, false);

    /** Disruptor shards: additive. */
    public static final RenderType DISRUPTOR_SHARD =
            create("disruptor_shard", () -> OAWShaders.disruptorShard, true);

    /** Sphere meshes with normals; additive or translucent blending. */
    private static RenderType sphere(String name, Supplier<ShaderInstance> shader, boolean additive) {
        // Sphere buffers are twice the size of the other factories' buffers, and sortOnUpload is
        // true for every sphere type. Colour-only writes and no culling mean back faces are drawn
        // and depth stays untouched.
        return RenderType.create("oaw_" + name, DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL,
                VertexFormat.Mode.QUADS, 0x2000, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(shader))
                        .setTransparencyState(additive
                                ? RenderStateShard.LIGHTNING_TRANSPARENCY
                                : RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                        .createCompositeState(false));
    }

    /** Fire layers on the block atlas: opaque and depth-writing. */
    public static final RenderType BFG_FIRE = textured("bfg_fire",
            TextureAtlas.LOCATION_BLOCKS, () -> OAWShaders.bfgFire,
            DefaultVertexFormat.NEW_ENTITY, false);
    /**
     * Same shader family and atlas as BFG_FIRE, but uses the BLOCK vertex layout instead of
     * NEW_ENTITY.
     */
    public static final RenderType BFG_FIRE_BLOCK = textured("bfg_fire_block",
            TextureAtlas.LOCATION_BLOCKS, () -> OAWShaders.bfgFireBlock,
            DefaultVertexFormat.BLOCK, false);

    /** Additive glow over a given texture, one render type per texture. */
    private static final java.util.function.Function<net.minecraft.resources.ResourceLocation, RenderType> PHASE_GLOW =
            net.minecraft.Util.memoize(tex -> textured("phase_glow", tex,
                    () -> OAWShaders.phaseGlow, DefaultVertexFormat.NEW_ENTITY, true));

    /**
     * Calls with the same texture get back the same cached RenderType, so no new type is built
     * each frame. Every cached type shares the name oaw_phase_glow.
     */
    public static RenderType phaseGlow(net.minecraft.resources.ResourceLocation texture) {
        return PHASE_GLOW.apply(texture);
    }

    /** Textured quads: additive ones write colour only, the rest are opaque and write depth. */
    private static RenderType textured(String name,
                                       net.minecraft.resources.ResourceLocation texture,
                                       Supplier<ShaderInstance> shader,
                                       VertexFormat format,
                                       boolean additive) {
        // Textured types never sort on upload and leave the lightmap state at the builder default,
        // unlike create and sphere.
        return RenderType.create("oaw_" + name, format,
                VertexFormat.Mode.QUADS, 0x1000, false, false,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(shader))
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(additive
                                ? RenderStateShard.LIGHTNING_TRANSPARENCY
                                : RenderStateShard.NO_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setWriteMaskState(additive
                                ? RenderStateShard.COLOR_WRITE
                                : RenderStateShard.COLOR_DEPTH_WRITE)
                        .createCompositeState(false));
    }

    /**
     * sortOnUpload is the inverse of additive: translucent quads need back-to-front order, while
     * additive blending gives the same result in any order.
     */
    private static RenderType create(String name, Supplier<ShaderInstance> shader, boolean additive) {
        return RenderType.create("oaw_" + name, DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 0x1000, false, !additive,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(shader))
                        .setTransparencyState(additive
                                ? RenderStateShard.LIGHTNING_TRANSPARENCY
                                : RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                        .createCompositeState(false));
    }
}
