/*
 * Draws a sphere entity that holds a small, slowly turning scene of blocks and entities, with a
 * glass shell around it. The scene is parsed from the entity's diorama tag into a per-entity
 * cache, and the cache is rebuilt only when the entity returns a different tag object. render
 * eases a formation value from 0 to 1, derives a flicker near the end of the lifetime and a gentle
 * bob, then draws the contents. If shaders are ready it then adds the formation effects, an inner
 * glow and the glass sphere queued with FxManager. renderHeld reuses the same content drawing at a
 * fixed half-block shell.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.quaberix.OAWMod;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.FxManager;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.SpatialSphereEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SpatialSphereRenderer extends EntityRenderer<SpatialSphereEntity> {

    // Tint of the glass shell.
    private static final int GLASS_TINT = 0xA8C4FF;

    /**
     * One block of the scene, already offset by the tag's fx/fy/fz origin, in block units before
     * scaling.
     */
    private record MiniBlock(float x, float y, float z, BlockState state) {}

    private record MiniEntity(Entity entity, float x, float y, float z, float yaw) {}

    /**
     * source keeps the exact tag instance the lists were built from, so the cache can test it by
     * reference.
     */
    private record Diorama(CompoundTag source, List<MiniBlock> blocks, List<MiniEntity> entities) {}

    // Parsed dioramas, rebuilt when the entity's tag changes.
    private final Map<SpatialSphereEntity, Diorama> cache = new WeakHashMap<>();

    public SpatialSphereRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    private Diorama diorama(SpatialSphereEntity entity) {
        CompoundTag tag = entity.getDiorama();
        Diorama cached = cache.get(entity);
        // The test is reference equality, so a tag with the same contents but a new instance still
        // forces a rebuild.
        if (cached != null && cached.source() == tag) {
            return cached;
        }

        List<MiniBlock> blocks = new ArrayList<>();
        int[] data = tag.getIntArray("B");
        // Any Bits value other than 8 is read as 6, and a missing key reads as 0, so it also gives
        // 6.
        int bits = tag.getInt("Bits") == 8 ? 8 : 6;
        float fx = tag.getFloat("fx");
        float fy = tag.getFloat("fy");
        float fz = tag.getFloat("fz");
        // The i + 1 bound drops a trailing unpaired int instead of reading past the end.
        for (int i = 0; i + 1 < data.length; i += 2) {
            // Pairs of packed position and block state id; only blocks with a baked model are drawn.
            BlockState state = Block.stateById(data[i + 1]);
            // Other render shapes, such as invisible or block-entity-drawn blocks, would give
            // renderSingleBlock nothing useful to draw, so they are left out.
            if (state.getRenderShape() == RenderShape.MODEL) {
                blocks.add(new MiniBlock(
                        SpatialSphereEntity.unpack(data[i], 0, bits) - fx,
                        SpatialSphereEntity.unpack(data[i], 1, bits) - fy,
                        SpatialSphereEntity.unpack(data[i], 2, bits) - fz,
                        state));
            }
        }

        List<MiniEntity> entities = new ArrayList<>();
        ListTag list = tag.getList("E", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // An unknown id gives an empty Optional, and that entry is skipped.
            EntityType.byString(e.getString("id")).ifPresent(type -> {
                Entity mini = type.create(entity.level());
                if (mini == null) return;
                try {
                    // A failed load leaves the entity with its defaults and still adds it to the
                    // scene.
                    mini.load(e.getCompound("nbt"));
                } catch (Throwable ignored) {
                }
                // Not a world entity, so nothing else seeds these.
                float yaw = e.getFloat("yaw");
                // The old and current angles are set equal, so interpolating between them always
                // gives the stored yaw.
                mini.setYRot(yaw);
                mini.yRotO = yaw;
                if (mini instanceof LivingEntity living) {
                    living.yBodyRotO = yaw;
                    living.yBodyRot = yaw;
                    living.yHeadRotO = yaw;
                    living.yHeadRot = yaw;
                }
                entities.add(new MiniEntity(mini, e.getFloat("x"), e.getFloat("y"), e.getFloat("z"), yaw));
            });
        }

        Diorama d = new Diorama(tag, blocks, entities);
        cache.put(entity, d);
        return d;
    }

    @Override
    public void render(SpatialSphereEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float radius = entity.getRadius();
        float ball = entity.getBallRadius();
        float age = entity.tickCount + partialTick;

        // Formation progress, eased.
        float form = entity.isFormed() ? 1.0f : Mth.clamp((age - 2.0f) / 16.0f, 0.0f, 1.0f);
        float ease = form * form * (3.0f - 2.0f * form);

        // A lifetime of 0 or less counts as never running out, so the warning pulse never starts.
        float remaining = entity.getLifetime() > 0
                ? 1.0f - (float) entity.getAge() / entity.getLifetime() : 1.0f;
        // Once less than 12% of the lifetime is left, warn pulses between 0.3 and 1.0 and dims the
        // glow and the glass.
        float warn = remaining < 0.12f ? 0.65f + 0.35f * (float) Math.sin(age * 0.9f) : 1.0f;

        float bob = (float) Math.sin(age * 0.06f) * 0.06f * ease;

        // The diorama first - the glass sits around it.
        float shell = Mth.lerp(ease, Math.max(ball, radius), ball);
        // The contents are drawn before the shader check, so they still show when the effects
        // can't be drawn.
        renderContents(entity, shell, age, bob, poseStack, buffers);

        if (!OAWShaders.ready()) {
            return;
        }

        // Taken before any camera rotation is pushed, so its translation is the entity's own
        // position for the queued sphere.
        Matrix4f m = poseStack.last().pose();

        if (form < 1.0f) {
            poseStack.pushPose();
            poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
            Matrix4f bm = poseStack.last().pose();
            // The hole closes as the shell forms while a shockwave expands outward.
            float hole = Mth.lerp(ease, radius * 0.45f, 0.05f);
            // This fades with raw form, not ease, and reaches zero alpha just as formation ends.
            FxDraw.flatQuad(buffers.getBuffer(OAWRenderTypes.SINGULARITY), bm, hole, 0x7A8CFF, (1.0f - form) * 0.85f);
            // The shockwave grows from radius to 1.6 × radius while its alpha falls from 1 to 0.
            FxDraw.flatQuad(buffers.getBuffer(OAWRenderTypes.SHOCKWAVE), bm, radius * (1.0f + form * 0.6f), 0x8FA0FF, 1.0f - form);
            poseStack.popPose();
        }

        // Camera-facing inner glow.
        poseStack.pushPose();
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        FxDraw.flatQuad(buffers.getBuffer(OAWRenderTypes.ORB), poseStack.last().pose(), shell * 0.45f,
                0x5A78FF, 0.20f * warn);
        poseStack.popPose();

        // The glass is handed to FxManager instead of being written here, placed at the pose's
        // translation raised by the bob. Its alpha rises from 0.35 to 1 as the shell forms.
        FxManager.queueSphere(OAWRenderTypes.CRYSTAL,
                m.getTranslation(new Vector3f()).add(0, bob, 0),
                shell, GLASS_TINT, Mth.lerp(ease, 0.35f, 1.0f) * warn);
    }

    // The miniature scenery, scaled to fit inside the shell and slowly turning.
    private void renderContents(SpatialSphereEntity entity, float shell, float age, float bob,
                                PoseStack poseStack, MultiBufferSource buffers) {
        float radius = entity.getRadius();
        Diorama d = diorama(entity);
        // Scene coordinates are in blocks, so a radius-sized scene fills 86% of the shell; shell 1
        // with radius 4 gives 0.215. The 0.5 floor keeps a tiny or zero radius from blowing up the
        // scale.
        float scale = shell * 0.86f / Math.max(0.5f, radius);
        // && binds tighter than ||, so this returns when the scale is negligible or when both
        // lists are empty.
        if (scale <= 0.001f || d.blocks().isEmpty() && d.entities().isEmpty()) return;

        poseStack.pushPose();
        poseStack.translate(0, bob, 0);
        // 0.8 degrees per tick, applied after the bob and before the scale, so the scene turns
        // about its own centre.
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 0.8f));
        poseStack.scale(scale, scale, scale);

        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        for (MiniBlock b : d.blocks()) {
            poseStack.pushPose();
            poseStack.translate(b.x(), b.y(), b.z());
            // Full brightness is used so the scene does not take the world light at the entity's
            // position.
            blockRenderer.renderSingleBlock(b.state(), poseStack, buffers, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        for (MiniEntity m : d.entities()) {
            poseStack.pushPose();
            poseStack.translate(m.x(), m.y(), m.z());
            try {
                EntityRenderer<? super Entity> renderer = entityRenderDispatcher.getRenderer(m.entity());
                // Partial tick 0 is passed because these entities never tick, and yaw is passed as
                // the renderer's entity yaw.
                renderer.render(m.entity(), m.yaw(), 0, poseStack, buffers, LightTexture.FULL_BRIGHT);
            } catch (Throwable t) {
                // A renderer that assumes a live world won't draw out here; leave it.
                OAWMod.LOGGER.debug("Could not draw miniature {}", m.entity(), t);
            }
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /** Draws a held sphere at a fixed half-block radius. */
    public void renderHeld(SpatialSphereEntity entity, PoseStack poseStack, MultiBufferSource buffers, float partial) {
        // The angle comes from the level's game time plus partial, since the held sphere is not
        // driven by its own tickCount here.
        float age = Minecraft.getInstance().level.getGameTime() + partial;
        renderContents(entity, 0.5f, age, 0, poseStack, buffers);
        if (OAWShaders.ready()) {
            // Unlike render, the glass is written straight into the buffer at radius 0.5 with 24
            // by 16 segments.
            FxDraw.sphere(buffers.getBuffer(OAWRenderTypes.CRYSTAL), poseStack.last().pose(),
                    0, 0, 0, 0.5f, GLASS_TINT, 1.0f, 24, 16);
        }
    }

    @Override
    public boolean shouldRender(SpatialSphereEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // The box is widened by the radius so the larger shell is not culled when the small hitbox
        // leaves view.
        return frustum.isVisible(entity.getBoundingBox().inflate(entity.getRadius()));
    }

    @Override
    public ResourceLocation getTextureLocation(SpatialSphereEntity entity) {
        // The block atlas, which the miniature block models are textured from.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
