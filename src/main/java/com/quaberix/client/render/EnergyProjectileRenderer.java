/*
 * Draws each energy projectile as a ribbon trailing opposite its velocity, then billboards turned
 * to the camera. Its ProjectileKind picks the color and two sizes: bolt for widths and glow for
 * trail length. The two orb kinds add an inner ribbon and a flare, and missiles add a flare.
 * Nothing is drawn until OAWShaders.ready() holds.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class EnergyProjectileRenderer extends EntityRenderer<EnergyProjectile> {

    public EnergyProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(EnergyProjectile entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        if (!OAWShaders.ready()) return;

        ProjectileKind kind = entity.getKind();
        int color = kind.color;

        // Ammo identity at range: tracer/slug sliver, plasma golf ball, ice shard,
        // antimatter is a small dense star, smart-round pellet, missile dart, and the BFG's large orb.
        float bolt;
        // bolt scales every ribbon width and billboard size, while glow only feeds the tail length
        // of the non-orb kinds.
        float glow;
        switch (kind) {
            case GAUSS_SLUG -> { bolt = 0.18f; glow = 2.2f; }
            case CRYO_SHARD -> { bolt = 0.28f; glow = 1.6f; }
            case PLASMA_BOLT -> { bolt = 0.32f; glow = 1.6f; }
            case SMART_ROUND -> { bolt = 0.15f; glow = 2.2f; }
            case MICRO_MISSILE -> { bolt = 0.22f; glow = 5.0f; }
            case ANTIMATTER_ORB -> { bolt = 0.55f; glow = 1.2f; }
            case BFG_ORB -> { bolt = 1.0f; glow = 1.2f; }
            default -> throw new MatchException(null, null);
        }

        boolean rimLit = kind == ProjectileKind.ANTIMATTER_ORB || kind == ProjectileKind.BFG_ORB;
        Vec3 velocity = entity.getDeltaMovement();
        double speed = velocity.length();
        // The tail divides velocity by speed, so a near-still projectile skips the ribbon and gets
        // only its billboards.
        if (speed > 0.001) {
            Vec3 eye = entityRenderDispatcher.camera.getPosition()
                    .subtract(entity.getPosition(partialTicks));
            // For orbs, speed 1.0 gives 1.9, kept within 1.7 to 4. A plasma bolt at speed 2 gives
            // 2*1.6*0.35 = 1.12, within 0.5 to 1.4. A missile at speed 2 gives 3.5, capped at 3.0.
            float length = rimLit
                    ? (float) Math.min(4.0, Math.max(1.7, speed * 1.9))
                    : (float) Math.min(kind == ProjectileKind.MICRO_MISSILE ? 3.0 : 1.4,
                            Math.max(0.5, speed * glow * 0.35));
            Vector3f nose = new Vector3f(0, 0, 0);
            // The tail runs back from the projectile's origin, opposite its velocity, so the trail
            // lies along its path.
            Vector3f tail = new Vector3f((float) (-velocity.x / speed) * length,
                    (float) (-velocity.y / speed) * length,
                    (float) (-velocity.z / speed) * length);

            Matrix4f m = poseStack.last().pose();
            VertexConsumer beam = buffer.getBuffer(OAWRenderTypes.BEAM);
            Vector3f eyeV = new Vector3f((float) eye.x, (float) eye.y, (float) eye.z);
            // One tick-based phase is shared by both ribbons, so they animate together.
            float t = entity.tickCount * 0.35f;
            FxDraw.ribbon(beam, m, nose, tail, eyeV, bolt * 2.4f, bolt * 0.20f, color, 0.85f, 0f, t);
            if (rimLit) {
                // A pale inner core over the first 74% of the trail, narrower than the outer
                // ribbon.
                FxDraw.ribbon(beam, m, nose, new Vector3f(tail).mul(0.74f), eyeV,
                        bolt * 0.76f, bolt * 0.05f, 0xFFF5DB, 0.95f, 0f, t);
            }
        }

        poseStack.pushPose();
        // Rotating by the camera orientation turns the flat quads toward the viewer; the pop below
        // keeps the rotation from reaching later draws.
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        Matrix4f m = poseStack.last().pose();

        // Camera-facing billboards: the core orb, plus a flare for missiles and antimatter-class orbs.
        FxDraw.flatQuad(buffer.getBuffer(OAWRenderTypes.ORB), m, bolt * 2.4f, color, 1f);
        if (kind == ProjectileKind.MICRO_MISSILE || rimLit) {
            FxDraw.flatQuad(buffer.getBuffer(OAWRenderTypes.FLARE), m, bolt * 3.5f, color, 0.8f);
        }
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(EnergyProjectile entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
