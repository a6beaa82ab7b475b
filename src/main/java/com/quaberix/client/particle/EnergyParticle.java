/*
 * Draws additive, fullbright energy particles in two styles chosen by a constructor flag: sparks
 * that streak along their velocity and cool from white to the spell colour, and motes that drift
 * upward as flickering camera-facing sprites. The constructor turns the packed options colour and
 * size into the base values, and tick() changes colour, size and alpha from age over lifetime.
 * render() then either builds a velocity-aligned quad or falls back to the standard billboard.
 * registerProviders wires both styles and the ring particle to their particle types.
 */
package com.quaberix.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.quaberix.particle.EnergyParticleOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Energy FX particle. Renders additively and supports two motion styles:
 *  - "spark": fast streak drawn along the velocity vector, starting white-hot
 *    and cooling to the spell colour as it fades.
 *  - "mote": slow buoyant glow billboard with per-particle flicker.
 */
public class EnergyParticle extends TextureSheetParticle {

    /**
     * Shared with the ring particle; it writes no depth, so overlapping glows never hide each
     * other, and SRC_ALPHA/ONE blending adds each colour scaled by alpha, so overlaps brighten.
     */
    public static final ParticleRenderType ADDITIVE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "OAW_ADDITIVE_ENERGY";
        }
    };

    /**
     * Picks both the tick curves and the render path; it is fixed per particle by the provider
     * that created it.
     */
    private final boolean spark;
    private final float baseSize;
    /**
     * Spell colour in 0..1 per channel, kept because tick() overwrites rCol/gCol/bCol.
     */
    private final float r0, g0, b0;
    private final float flickerPhase;

    protected EnergyParticle(ClientLevel level, double x, double y, double z,
                             double vx, double vy, double vz,
                             EnergyParticleOptions opts, SpriteSet sprites, boolean spark) {
        super(level, x, y, z, 0, 0, 0);
        this.spark = spark;
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;

        // Unpacks 0xRRGGBB; for example 0x3366FF gives r0 = 0x33/255 = 0.2, g0 = 0.4, b0 = 1.0.
        this.r0 = ((opts.color() >> 16) & 0xFF) / 255.0F;
        this.g0 = ((opts.color() >> 8) & 0xFF) / 255.0F;
        this.b0 = (opts.color() & 0xFF) / 255.0F;
        this.rCol = r0;
        this.gCol = g0;
        this.bCol = b0;

        // Jitters the size into [0.8, 1.2) of the option size.
        this.baseSize = opts.size() * (0.8F + random.nextFloat() * 0.4F);
        this.quadSize = baseSize;
        // Sparks live 6 to 12 ticks and motes 14 to 25.
        this.lifetime = spark ? (6 + random.nextInt(7)) : (14 + random.nextInt(12));
        this.friction = spark ? 0.84F : 0.92F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // A random phase from 0 to about 2π, so neighbouring motes do not flicker in step.
        this.flickerPhase = random.nextFloat() * 6.28F;

        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ADDITIVE;
    }

    @Override
    protected int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT; // fullbright — energy emits its own light
    }

    @Override
    public void tick() {
        super.tick();
        // t runs from 0 at spawn toward 1 at the end of life, so fade runs from 1 down to 0.
        float t = (float) age / lifetime;
        float fade = 1.0F - t;
        if (spark) {
            // Starts white-hot and cools toward the spell colour as it fades.
            float cool = Mth.clamp(fade * 1.6F - 0.6F, 0.0F, 1.0F);
            this.rCol = Mth.lerp(cool, r0, 1.0F);
            this.gCol = Mth.lerp(cool, g0, 1.0F);
            this.bCol = Mth.lerp(cool, b0, 1.0F);
            this.quadSize = baseSize * (0.35F + 0.65F * fade);
            // Alpha stays at 1 until fade falls below about 0.71, then drops linearly to 0.
            this.alpha = Math.min(1.0F, fade * 1.4F);
        } else {
            // twinkle swings between 0.6 and 1.0 around the random phase.
            float twinkle = 0.8F + 0.2F * Mth.sin(age * 0.9F + flickerPhase);
            this.quadSize = baseSize * (0.3F + 0.7F * fade);
            this.alpha = fade * twinkle;
            // Adds a small upward push every tick, which gives the mote its buoyant drift.
            this.yd += 0.0015D;
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        if (!spark) {
            super.render(buffer, camera, partialTick);
            return;
        }

        // Positions are interpolated between ticks and made camera-relative, matching the buffer
        // space the vanilla billboard uses.
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);

        org.joml.Vector3f vel = new org.joml.Vector3f((float) xd, (float) yd, (float) zd);
        float speed = vel.length();
        // With no usable direction, the particle is drawn as a normal billboard instead of
        // dividing by a near-zero speed.
        if (speed < 1.0E-4F) {
            super.render(buffer, camera, partialTick);
            return;
        }
        vel.div(speed);

        // The trail grows with speed up to 0.9 plus the size; at speed 0.2 it is 0.48 + quadSize
        // behind the centre, while the head sits half the size ahead.
        float len = Math.min(0.9F, speed * 2.4F) + quadSize;
        org.joml.Vector3f head = new org.joml.Vector3f(px, py, pz)
                .add(new org.joml.Vector3f(vel).mul(quadSize * 0.5F));
        org.joml.Vector3f tail = new org.joml.Vector3f(px, py, pz)
                .sub(new org.joml.Vector3f(vel).mul(len));

        org.joml.Vector3f camDir = new org.joml.Vector3f(-px, -py, -pz);
        // The cross product of the motion and the particle-to-camera line gives a width axis that
        // keeps the streak facing the viewer.
        org.joml.Vector3f side = new org.joml.Vector3f(vel).cross(camDir);
        if (side.lengthSquared() < 1.0E-8F) {
            // When the spark moves straight toward or away from the camera, the cross product
            // vanishes, so world up is used instead.
            side.set(0.0F, 1.0F, 0.0F);
        }
        // Half-width on each side, so the streak is quadSize wide.
        side.normalize().mul(quadSize * 0.5F);

        float u0 = getU0();
        float u1 = getU1();
        float v0 = getV0();
        float v1 = getV1();
        int light = getLightColor(partialTick);

        // Head vertices at full brightness, tail vertices dimmed for a tapered trail.
        vertex(buffer, head.x + side.x, head.y + side.y, head.z + side.z, u1, v0, light, 1.0F);
        vertex(buffer, head.x - side.x, head.y - side.y, head.z - side.z, u0, v0, light, 1.0F);
        vertex(buffer, tail.x - side.x, tail.y - side.y, tail.z - side.z, u0, v1, light, 0.15F);
        vertex(buffer, tail.x + side.x, tail.y + side.y, tail.z + side.z, u1, v1, light, 0.15F);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z,
                        float u, float v, int light, float brightness) {
        buffer.addVertex(x, y, z).setUv(u, v).setColor(rCol, gCol, bCol, alpha * brightness).setLight(light);
    }

    /**
     * Spark and mote share one factory that differs only by the flag; the ring reuses the same
     * options type and receives the velocity arguments as its normal.
     */
    public static void registerProviders(net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(com.quaberix.registry.OAWParticles.ENERGY_SPARK.get(),
                sprites -> provider(sprites, true));
        event.registerSpriteSet(com.quaberix.registry.OAWParticles.ENERGY_MOTE.get(),
                sprites -> provider(sprites, false));
        event.registerSpriteSet(com.quaberix.registry.OAWParticles.GRAVITY_RING.get(),
                sprites -> (opts, level, x, y, z, vx, vy, vz) ->
                        new GravityRingParticle(level, x, y, z, vx, vy, vz, opts, sprites));
    }

    private static net.minecraft.client.particle.ParticleProvider<EnergyParticleOptions> provider(
            SpriteSet sprites, boolean spark) {
        return (opts, level, x, y, z, vx, vy, vz) ->
                new EnergyParticle(level, x, y, z, vx, vy, vz, opts, sprites, spark);
    }
}
