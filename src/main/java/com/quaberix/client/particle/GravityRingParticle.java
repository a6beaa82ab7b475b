/*
 * Draws a short-lived expanding ring that lies flat in the plane perpendicular to a normal passed
 * through the velocity arguments. If that normal is near zero, it falls back to a camera-facing
 * billboard. tick() only advances the sprite frame by age. render() recomputes size, colour and
 * alpha from the interpolated age each frame, then emits the ring as two oppositely wound quads
 * built on an orthonormal basis around the normal.
 */
package com.quaberix.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * An expanding energy ring. Drawn in the plane perpendicular to the burst
 * normal, grows fast and fades, with the sprite animation frame advancing
 * over its short life.
 */
public class GravityRingParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final org.joml.Vector3f normal;
    private final float maxSize;
    private final float r0, g0, b0;

    protected GravityRingParticle(ClientLevel level, double x, double y, double z,
                                  double nx, double ny, double nz,
                                  com.quaberix.particle.EnergyParticleOptions opts,
                                  SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.sprites = sprites;
        org.joml.Vector3f n = new org.joml.Vector3f((float) nx, (float) ny, (float) nz);
        // A null normal marks the billboard fallback used in render().
        this.normal = n.lengthSquared() > 1.0E-6F ? n.normalize() : null;

        // The velocity arguments carry the normal, so the actual velocity is zeroed and the ring
        // stays where it spawned.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;

        this.maxSize = opts.size();
        this.r0 = ((opts.color() >> 16) & 0xFF) / 255.0F;
        this.g0 = ((opts.color() >> 8) & 0xFF) / 255.0F;
        this.b0 = (opts.color() & 0xFF) / 255.0F;
        // Lives 12 to 15 ticks.
        this.lifetime = 12 + random.nextInt(4);
        this.gravity = 0;
        this.hasPhysics = false;
        this.quadSize = maxSize * 0.15F;
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return EnergyParticle.ADDITIVE;
    }

    @Override
    protected int getLightColor(float pt) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
    }

    @Override
    public void render(VertexConsumer buffer, net.minecraft.client.Camera camera, float partialTick) {
        // partialTick gives frame-smooth growth; the clamp keeps t within 0..1 on the final tick.
        float t = Mth.clamp((age + partialTick) / (float) lifetime, 0.0F, 1.0F);
        // Fast-out expansion, then linger and fade.
        float grow = 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
        this.quadSize = maxSize * (0.15F + 0.85F * grow);
        // Bright white core briefly, settling to the spell colour.
        float core = Math.max(0.0F, 1.0F - t * 3.0F);
        this.rCol = Mth.lerp(core, r0, 0.95F);
        this.gCol = Mth.lerp(core, g0, 0.85F);
        this.bCol = Mth.lerp(core, b0, 1.0F);
        // At t = 0.5 alpha is 0.25 × 0.95 = 0.2375.
        this.alpha = (1.0F - t) * (1.0F - t) * 0.95F;

        if (normal == null) {
            super.render(buffer, camera, partialTick);
            return;
        }

        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);

        // Build orthonormal basis from the normal.
        org.joml.Vector3f up = Math.abs(normal.y) > 0.9F
                ? new org.joml.Vector3f(1, 0, 0) : new org.joml.Vector3f(0, 1, 0);
        org.joml.Vector3f bu = new org.joml.Vector3f(normal).cross(up).normalize().mul(quadSize);
        // bv is perpendicular to both the normal and bu; both are scaled to quadSize, which is a
        // half-extent, so the ring spans 2 × quadSize.
        org.joml.Vector3f bv = new org.joml.Vector3f(normal).cross(bu).normalize().mul(quadSize);

        float u0 = getU0(), u1 = getU1(), v0 = getV0(), v1 = getV1();
        int light = getLightColor(partialTick);

        quad(buffer, px, py, pz, bu, bv, u0, u1, v0, v1, light);
        // Second pass with swapped axes reverses the winding so the ring shows from both sides.
        quad(buffer, px, py, pz, bv, bu, u0, u1, v0, v1, light);
    }

    /**
     * Emits the four corners in order around the square, with the UV corners matched to the
     * ±bu/±bv signs.
     */
    private void quad(VertexConsumer buffer, float px, float py, float pz,
                      org.joml.Vector3f bu, org.joml.Vector3f bv,
                      float u0, float u1, float v0, float v1, int light) {
        buffer.addVertex(px - bu.x - bv.x, py - bu.y - bv.y, pz - bu.z - bv.z)
                .setUv(u1, v1).setColor(rCol, gCol, bCol, alpha).setLight(light);
        buffer.addVertex(px - bu.x + bv.x, py - bu.y + bv.y, pz - bu.z + bv.z)
                .setUv(u1, v0).setColor(rCol, gCol, bCol, alpha).setLight(light);
        buffer.addVertex(px + bu.x + bv.x, py + bu.y + bv.y, pz + bu.z + bv.z)
                .setUv(u0, v0).setColor(rCol, gCol, bCol, alpha).setLight(light);
        buffer.addVertex(px + bu.x - bv.x, py + bu.y - bv.y, pz + bu.z - bv.z)
                .setUv(u0, v1).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }
}
