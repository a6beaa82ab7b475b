package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.quaberix.OAWMod;
import com.quaberix.entity.SentryTurretEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Draws the turret body facing its base yaw. The yaw and pitch bones do the aiming, and the held
 * weapon item is drawn after the GeckoLib pass at the gun mount's pose.
 */
public class SentryTurretRenderer extends GeoEntityRenderer<SentryTurretEntity> {

    /** Smaller gun for a proportionate turret. */
    private static final float GUN_SCALE = 0.62f;

    /** Mount → weapon placement captured during this render pass. */
    private Matrix4f gunPose;
    /**
     * Set together with gunPose by GunLayer. Both are read only when gunPose is non-null.
     */
    private Matrix3f gunNormal;

    public SentryTurretRenderer(EntityRendererProvider.Context context) {
        super(context, new DefaultedEntityGeoModel<>(OAWMod.id("sentry_turret")) {
            @Override
            public void setCustomAnimations(SentryTurretEntity turret, long instanceId,
                                            AnimationState<SentryTurretEntity> state) {
                super.setCustomAnimations(turret, instanceId, state);

                float tick = state.getPartialTick();
                // rotLerp takes the shorter arc, so moving from 170 to -170 sweeps 20 degrees
                // rather than 340.
                float yaw = Mth.rotLerp(tick, turret.yRotO, turret.getYRot());
                float pitch = Mth.lerp(tick, turret.xRotO, turret.getXRot());
                // The body is already turned to the base yaw, so the yaw bone only takes the wrapped
                // difference from it.
                getBone("yaw").ifPresent(b -> b.setRotY(Mth.wrapDegrees(yaw - turret.getBaseYaw()) * Mth.DEG_TO_RAD));
                // Pitch is interpolated linearly and not wrapped.
                getBone("pitch").ifPresent(b -> b.setRotX(pitch * Mth.DEG_TO_RAD));
            }
        });
        shadowRadius = 0.4f;

        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        addRenderLayer(new GunLayer(this));
    }

    // The body faces the base yaw only; aiming is done by the yaw and pitch bones.
    @Override
    protected void applyRotations(SentryTurretEntity turret, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // Replaces the default rotations completely, so the body follows the base yaw rather than
        // the aim yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - turret.getBaseYaw()));
    }

    @Override
    public void render(SentryTurretEntity turret, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        // One renderer serves every turret, so the pose is cleared to keep a previous turret's
        // mount from being reused when no mount bone is drawn this pass.
        gunPose = null;
        super.render(turret, entityYaw, partialTick, poseStack, buffers, light);

        if (gunPose == null || turret.getWeapon().isEmpty()) return;

        // Start from the mount pose captured by GunLayer.
        PoseStack gun = new PoseStack();
        // Once super.render returns, the incoming stack no longer holds bone transforms, so a
        // fresh stack is seeded from the copies.
        gun.last().pose().set(gunPose);
        gun.last().normal().set(gunNormal);

        // Scaling first shrinks the offset below as well: 0.18 times 0.62 gives about 0.11 blocks
        // forward.
        gun.scale(GUN_SCALE, GUN_SCALE, GUN_SCALE);
        // Offset of the weapon relative to the mount.
        gun.translate(0, -0.05D, 0.18D);

        // The entity id serves as the model seed, so each turret keeps a stable item look.
        Minecraft.getInstance().getItemRenderer().renderStatic(turret.getWeapon(), ItemDisplayContext.NONE,
                light, OverlayTexture.NO_OVERLAY, gun, buffers, turret.level(), turret.getId());
    }

    /** Catches the gun mount bone's placement and draws nothing from it. */
    private final class GunLayer extends GeoRenderLayer<SentryTurretEntity> {

        GunLayer(GeoRenderer<SentryTurretEntity> renderer) {
            super(renderer);
        }

        @Override
        public void renderForBone(PoseStack poseStack, SentryTurretEntity turret, GeoBone bone,
                                  RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer,
                                  float partialTick, int light, int overlay) {
            // Every other bone is ignored here.
            if (!bone.getName().equals("gun_mount")) return;

            // Record the transform at the bone's pivot for drawing the weapon after the pass.
            poseStack.pushPose();
            // Pivots are in model pixels, 16 per block, so a pivot of 8 becomes 0.5 blocks.
            poseStack.translate(bone.getPivotX() / 16.0f, bone.getPivotY() / 16.0f, bone.getPivotZ() / 16.0f);
            // The matrices are copied because the stack entry is popped and reused straight after.
            gunPose = new Matrix4f(poseStack.last().pose());
            gunNormal = new Matrix3f(poseStack.last().normal());
            poseStack.popPose();
        }
    }
}
