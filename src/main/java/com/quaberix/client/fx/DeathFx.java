/*
 * Turns a death payload into a one-shot particle burst and a sound, then removes the dying mob
 * from the client world while keeping a Ghost record so its model can still be drawn for the
 * style's duration. spawn fills the GHOSTS list. render, run at the after-entities stage,
 * recomputes each ghost's progress from wall-clock time, drops finished ones, and re-renders the
 * stored entity through TWIN_BUFFERS. That source hands entity-format quads to QuadMover, which
 * rewrites them into a per-type twin render type bound to the death shader. The static current
 * field lets applyUniforms, called from the twin's setup, read the ghost being drawn; tick and
 * render both empty the list when no level is loaded.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.quaberix.network.DeathFxPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.util.DeathEffects;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-side mob death effects, driven by a {@link DeathFxPayload}.
 *
 * <p>The dying mob is removed from the client world and, while its death animation
 * plays, redrawn here: its entity quads are routed through a {@link QuadMover} into
 * shader-tagged twins of the original render types.
 */
public final class DeathFx {
    /** Cap on concurrently animating ghosts; oldest is dropped first. */
    private static final int MAX_GHOSTS = 32;

    /**
     * Insertion order lets spawn evict the oldest entry with removeFirst once MAX_GHOSTS is
     * reached, while render removes finished or failed entries in place through its iterator.
     */
    private static final List<Ghost> GHOSTS = new ArrayList<>();

    /** Immediate buffers the ghosts are redrawn into. */
    private static final MultiBufferSource.BufferSource BUFFERS =
            MultiBufferSource.immediate(new ByteBufferBuilder(256 * 1024));

    /** Per-RenderType twins (same state; we swap the shader). */
    private static final Map<RenderType, RenderType> TWINS = new IdentityHashMap<>();

    /** Collects each entity quad and re-emits it with the death-effect vertex data. */
    private static final QuadMover MOVER = new QuadMover();

    /**
     * Snapshot of a dead mob taken in spawn: the entity reference is kept for re-rendering, while
     * position, box, yaw and tint are frozen at that moment so the ghost stays put after the
     * entity is removed.
     */
    private static final class Ghost {
        final Entity entity;
        final DeathEffects.Style style;
        /** 0..1: how far the death animation has progressed. */
        float progress;

        final float r, g, b;    // event tint
        final Vec3 pos;          // foot position used for model placement
        final double bottom;     // foot Y
        final double height;
        final double cx, cy, cz; // bounding-box centre
        final float yaw;
        final float duration;    // seconds, by style
        final long start;        // nanoTime at spawn, for frame-rate-independent progress
        /** Per-mob seed so no two deaths break apart identically. */
        final int seed;

        /** @param color RGB */
        Ghost(Entity entity, DeathEffects.Style style, int color) {
            this.entity = entity;
            this.style = style;
            // Unpacks 0xRRGGBB into 0..1 floats for the FxColor uniform; for example 0xFF8000
            // gives r=1, g≈0.502, b=0, and any bits above the low 24 are masked away.
            this.r = ((color >> 16) & 0xFF) / 255f;
            this.g = ((color >> 8) & 0xFF) / 255f;
            this.b = (color & 0xFF) / 255f;
            this.pos = entity.position();
            this.bottom = entity.getBoundingBox().minY;
            // Floored at 0.2 blocks so the relative-height division in emit never runs on a zero
            // or tiny height.
            this.height = Math.max(0.2, entity.getBbHeight());
            Vec3 c = entity.getBoundingBox().getCenter();
            this.cx = c.x;
            this.cy = c.y;
            this.cz = c.z;
            this.yaw = entity.getYRot();
            // The switch expression has no default, so it compiles only while every Style constant
            // has a duration here; a new constant needs an entry.
            duration = switch (style) {
                case CHUNKS -> 0.55f;
                case SHRAPNEL -> 0.62f;
                case BIG_CHUNKS -> 0.72f;
                case ASH -> 1.9f;
                case ICE -> 0.75f;
                case CHARRED -> 2.0f;
                case IMPLODE -> 0.9f;
                case DISSOLVE -> 1.7f;
                case SPLAT -> 1.3f;
            };
            this.start = System.nanoTime();
            // Multiplying the id by 7919 spreads neighbouring entity ids apart before they reach
            // hash; overflow simply wraps.
            this.seed = entity.getId() * 7919;
        }

        /**
         * Elapsed wall-clock seconds since construction; render divides this by duration, e.g.
         * 0.275 s into a 0.55 s CHUNKS ghost gives progress 0.5.
         */
        float seconds() {
            return (System.nanoTime() - start) / 1_000_000_000f;
        }
    }

    private DeathFx() {}

    /** The mob just died: emit the debris burst, play the event's sound, queue its ghost and hide the mob. */
    public static void spawn(DeathFxPayload p) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        Entity e = level.getEntity(p.entityId());
        // Returns without effect when the id doesn't resolve to a living entity on this client.
        if (!(e instanceof LivingEntity)) return;

        DeathEffects.Style style = DeathEffects.Style.byId(p.style());
        // SPLAT gets no particles, sound or ghost from this method, and its mob is not removed
        // here.
        if (style == DeathEffects.Style.SPLAT) return;

        // Vec3.normalize yields a zero vector for a (near) zero direction, so directional styles
        // then keep only their radial and upward velocity parts.
        Vec3 dir = new Vec3(p.dx(), p.dy(), p.dz()).normalize();
        emitDebris(level, e, style, p.color(), dir);
        sound(level, e.getBoundingBox().getCenter(), style);

        // Ghosts are queued only when OAWShaders.death is non-null; otherwise the mob still
        // vanishes after its burst and sound.
        if (OAWShaders.death != null) {
            // Evicting before adding keeps the list at MAX_GHOSTS entries at most.
            if (GHOSTS.size() >= MAX_GHOSTS) GHOSTS.removeFirst();
            GHOSTS.add(new Ghost(e, style, p.color()));
        }

        // Removal comes last because emitDebris and the Ghost constructor still read the entity's
        // box, position and id; the Ghost keeps the reference so render can keep drawing it.
        level.removeEntity(e.getId(), Entity.RemovalReason.DISCARDED);
    }

    /** Instant debris burst, tinted to the event colour. */
    private static void emitDebris(ClientLevel level, Entity entity, DeathEffects.Style style, int color, Vec3 dir) {
        AABB aabb = entity.getBoundingBox();
        Vec3 c = aabb.getCenter();

        int n = switch (style) {
            case CHUNKS, ICE -> 30;
            case SHRAPNEL, BIG_CHUNKS -> 42;
            default -> 24;
        };
        // Debris size tracks the body.
        float scale = (float) Math.clamp(Math.sqrt(entity.getBbHeight() / 1.8), 0.65, 1.4);
        // Soft styles get larger motes and turn every particle into dust.
        boolean soft = style == DeathEffects.Style.ASH || style == DeathEffects.Style.DISSOLVE;
        // Secondary tint: warm for ash, pale otherwise.
        int lighter = tint(color, style == DeathEffects.Style.ASH ? 0xFF8545 : 0xE8F4FF);
        // For example a 1.8-tall body gives scale 1, while a 0.45-tall one gives sqrt(0.25)=0.5,
        // clamped up to 0.65, so its chips are 0.063*0.65≈0.041.
        var chip = EnergyParticleOptions.spark(color, 0.063f * scale);
        var speck = EnergyParticleOptions.spark(lighter, 0.042f * scale);
        var puff = EnergyParticleOptions.mote(color, (soft ? 0.095f : 0.07f) * scale);

        for (int i = 0; i < n; i++) {
            // Uniform direction on a sphere.
            double u = level.random.nextDouble() * 2 - 1;
            double t = level.random.nextDouble() * Math.PI * 2;
            // Drawing the height u uniformly in [-1,1] and the angle t uniformly spreads points
            // evenly over the unit sphere; k is the ring radius at height u.
            double k = Math.sqrt(1 - u * u);
            Vec3 sphere = new Vec3(k * Math.cos(t), u, k * Math.sin(t));

            // Stretches the unit direction by the box extents so the cloud follows the body's
            // shape, then scales it to 18–48% of that; a 1.8-tall box gives vertical offsets up to
            // 0.864.
            Vec3 offset = sphere.multiply(aabb.getXsize(), aabb.getYsize(), aabb.getZsize()).scale(0.18 + 0.30 * level.random.nextDouble());
            Vec3 origin = c.add(offset);

            // Hard styles make every fourth particle dust; soft styles and IMPLODE make all of
            // them dust.
            boolean dust = soft || i % 4 == 0 || style == DeathEffects.Style.IMPLODE;

            Vec3 vel;
            switch (style) {
                // Only CHUNKS and BIG_CHUNKS are pushed along the hit direction; the other styles
                // ignore dir.
                case CHUNKS -> vel = sphere.scale(0.09).add(dir.scale(0.13)).add(0, 0.025, 0);
                case BIG_CHUNKS -> vel = sphere.scale(0.14).add(dir.scale(0.23)).add(0, 0.040, 0);
                case SHRAPNEL -> vel = sphere.scale(0.14 + 0.15 * level.random.nextDouble());
                case ASH, DISSOLVE -> vel = sphere.scale(0.045).add(0, 0.035 + 0.05 * level.random.nextDouble(), 0);
                case ICE -> vel = sphere.scale(0.13).add(0, -0.020, 0);
                case CHARRED -> vel = sphere.scale(0.11).add(0, 0.040, 0);
                // Negating the spawn offset sends each IMPLODE particle back toward the box
                // centre.
                case IMPLODE -> vel = offset.scale(-0.14);
                default -> vel = Vec3.ZERO;
            }
            // Motes, flecks and sparks share the burst.
            var kind = dust ? puff : (i % 3 == 0 ? speck : chip);
            level.addParticle(kind, origin.x, origin.y, origin.z, vel.x, vel.y, vel.z);
        }
    }

    /** Weighted midpoint between a colour and a highlight (pure RGB ints). */
    private static int tint(int color, int highlight) {
        // Each channel is (2*color + highlight)/3 with integer division, e.g. red 0x30 with
        // highlight red 0xFF gives (96+255)/3=117; results stay in 0..255 so the shifts cannot
        // overlap.
        int r = (((color >> 16) & 0xFF) * 2 + ((highlight >> 16) & 0xFF)) / 3;
        int g = (((color >> 8) & 0xFF) * 2 + ((highlight >> 8) & 0xFF)) / 3;
        int b = ((color & 0xFF) * 2 + (highlight & 0xFF)) / 3;
        return (r << 16) | (g << 8) | b;
    }

    private static void sound(ClientLevel level, Vec3 at, DeathEffects.Style style) {
        SoundEvent s;
        float pitch;
        switch (style) {
            case CHUNKS -> {
                s = SoundEvents.DECORATED_POT_SHATTER;
                pitch = 0.9f;
            }
            case BIG_CHUNKS -> {
                s = SoundEvents.DECORATED_POT_SHATTER;
                pitch = 0.6f;
            }
            case SHRAPNEL -> {
                s = SoundEvents.GENERIC_EXPLODE.value();
                pitch = 1.7f;
            }
            case ASH -> {
                s = SoundEvents.FIRE_EXTINGUISH;
                pitch = 0.8f;
            }
            case ICE -> {
                s = SoundEvents.GLASS_BREAK;
                pitch = 1.2f;
            }
            case CHARRED -> {
                s = SoundEvents.FIRE_EXTINGUISH;
                pitch = 1.4f;
            }
            case IMPLODE -> {
                s = SoundEvents.ENDERMAN_TELEPORT;
                pitch = 0.5f;
            }
            case DISSOLVE -> {
                s = SoundEvents.AMETHYST_BLOCK_CHIME;
                pitch = 0.7f;
            }
            default -> {
                s = SoundEvents.SLIME_SQUISH;
                pitch = 0.6f;
            }
        }
        // CHUNKS plays at volume 0.35, every other style at 0.8; the final false turns off
        // distance-based delay.
        level.playLocalSound(at.x, at.y, at.z, s, SoundSource.NEUTRAL, style == DeathEffects.Style.CHUNKS ? 0.35f : 0.8f, pitch, false);
    }

    /** Client tick: drop all ghosts once the client has no level. */
    public static void tick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().level == null) {
            // Clearing also releases the entity references the ghosts hold from the old world.
            GHOSTS.clear();
        }
    }

    /** The ghost currently being drawn, read by applyUniforms. */
    private static Ghost current;

    /** Redraw every live ghost after the entities pass; finished ones are dropped. */
    public static void render(RenderLevelStageEvent event) {
        // Drawing only at AFTER_ENTITIES means ghosts are drawn once per frame, after the live
        // entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || GHOSTS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // A missing level or shader empties the queue instead of leaving ghosts to resume later.
        if (level == null || OAWShaders.death == null) {
            GHOSTS.clear();
            return;
        }
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        for (Iterator<Ghost> it = GHOSTS.iterator(); it.hasNext(); ) {
            Ghost gh = it.next();
            // Progress is recomputed from wall-clock seconds every frame; the level check drops
            // ghosts whose entity belongs to a different level object.
            gh.progress = gh.seconds() / gh.duration;
            if (gh.progress >= 1f || gh.entity.level() != level) {
                it.remove();
                continue;
            }
            // Must be set before the batch is ended below, since the twin's setup reads it through
            // applyUniforms.
            current = gh;
            // Resets the pending quad and target and supplies the camera position emit needs to
            // make the ghost centre camera-relative.
            MOVER.begin(gh, cam);
            PoseStack pose = new PoseStack();
            // Placing the model at the stored foot position relative to the camera makes vertices
            // arrive camera-relative, the same space emit uses.
            pose.translate(gh.pos.x - cam.x, gh.pos.y - cam.y, gh.pos.z - cam.z);
            // Light is sampled at the block holding the frozen box centre, at draw time.
            int light = LevelRenderer.getLightColor(level, BlockPos.containing(gh.cx, gh.cy, gh.cz));
            try {
                EntityRenderer<? super Entity> renderer = mc.getEntityRenderDispatcher().getRenderer(gh.entity);
                // Uses the frozen yaw and partial tick 1; any other state the renderer reads comes
                // from the removed entity instance.
                renderer.render(gh.entity, gh.yaw, 1f, pose, TWIN_BUFFERS, light);
            } catch (RuntimeException e) {
                // A renderer that throws drops its ghost, but the flush and endBatch below still
                // run for what was already queued.
                it.remove();
            }
            // Emits the last complete quad, which the mover otherwise holds until another vertex
            // arrives.
            MOVER.flush();
            // Ending the batch per ghost runs each twin's setup while current points at this
            // ghost, so each ghost is drawn with its own Progress, Style and tint.
            BUFFERS.endBatch();
        }
        // Cleared so a twin draw outside this loop finds no ghost and applyUniforms sets nothing.
        current = null;
    }

    /** Routes entity quads through the mover into the twin types; everything else is dropped. */
    private static final MultiBufferSource TWIN_BUFFERS = type -> {
        // Only NEW_ENTITY quads pass; any other format or mode gets the no-op consumer and is not
        // drawn.
        if (type.format() == DefaultVertexFormat.NEW_ENTITY && type.mode() == VertexFormat.Mode.QUADS) {
            MOVER.flush();
            // Flushing first sends the pending quad to the buffer it was recorded for, before the
            // target switches.
            return MOVER.target(BUFFERS.getBuffer(twin(type)));
        }
        return NoopConsumer.INSTANCE;
    };

    private static RenderType twin(RenderType original) {
        // One twin per original, keyed by identity; it keeps the original's format, mode and
        // setup, with affectsCrumbling false and sortOnUpload true.
        return TWINS.computeIfAbsent(original, o -> new RenderType("oaw_death_fx", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, false, true, () -> {
            // The original's state goes first so the calls after it override shader, blending and
            // culling.
            o.setupRenderState();
            RenderSystem.setShader(() -> OAWShaders.death);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableCull();
            // Uniforms are taken from current when the batch is drawn, not when the twin is
            // created.
            applyUniforms();
        }, () -> {
            // Re-enables culling and disables blending before handing back to the original's clear
            // step.
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            o.clearRenderState();
        }) {});
    }

    /** Push the current ghost's progress, style and tint to the death shader. */
    private static void applyUniforms() {
        ShaderInstance s = OAWShaders.death;
        Ghost gh = current;
        if (s == null || gh == null) return;
        s.safeGetUniform("FrostOnly").set(0f);
        s.safeGetUniform("Progress").set(Mth.clamp(gh.progress, 0f, 1f));
        // Style travels as its ordinal, so the shader's behaviour is tied to the enum's
        // declaration order.
        s.safeGetUniform("Style").set((float) gh.style.ordinal());
        s.safeGetUniform("FxColor").set(gh.r, gh.g, gh.b);
    }

    /**
     * Buffers one quad at a time and re-emits it to the twin buffer: UV1 carries the
     * vertex's relative height and a per-piece random id, and IMPLODE ghosts are
     * shrunk and swirled toward their centre.
     */
    private static final class QuadMover implements VertexConsumer {
        /**
         * Starts as a no-op until TWIN_BUFFERS calls target, so vertices arriving before that are
         * discarded.
         */
        private VertexConsumer target = NoopConsumer.INSTANCE;

        /**
         * Slots for one quad: position, normal, texture UV, packed ARGB colour and packed light;
         * qi counts filled slots from 0 to 4.
         */
        private final float[][] qp = new float[4][3];
        private final float[][] qn = new float[4][3];
        private final float[][] qu = new float[4][2];
        private final int[] qc = new int[4];
        private final int[] ql = new int[4];
        private int qi;

        private Ghost gh;
        private float camX;
        private float camY;
        private float camZ;

        void begin(Ghost g, Vec3 camera) {
            gh = g;
            camX = (float) camera.x;
            camY = (float) camera.y;
            camZ = (float) camera.z;
            qi = 0;
            target = NoopConsumer.INSTANCE;
        }

        /**
         * Returns the mover itself, so the renderer writes here and the mover forwards finished
         * quads to t.
         */
        VertexConsumer target(VertexConsumer t) {
            target = t;
            return this;
        }

        /** Emit a completed pending quad and drop any partial one. */
        void flush() {
            // A partial quad with one to three vertices is discarded.
            if (qi == 4) emit();
            qi = 0;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // A fifth vertex means the previous quad is complete, so it is emitted before its
            // slots are reused.
            if (qi == 4) {
                emit();
                qi = 0;
            }
            int k = qi;
            qp[k][0] = x;
            qp[k][1] = y;
            qp[k][2] = z;
            // Defaults of opaque white, full-bright light, an upward normal and zero UV cover any
            // attribute the renderer never sets.
            qc[k] = 0xFFFFFFFF;
            ql[k] = LightTexture.FULL_BRIGHT;
            qn[k][0] = 0;
            qn[k][1] = 1;
            qn[k][2] = 0;
            qu[k][0] = 0;
            qu[k][1] = 0;
            qi++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Setters apply to the most recently added vertex and are ignored before the first;
            // e.g. (255,128,0,255) packs to 0xFFFF8000.
            if (qi > 0) qc[qi - 1] = (a << 24) | (r << 16) | (g << 8) | b;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            if (qi > 0) {
                qu[qi - 1][0] = u;
                qu[qi - 1][1] = v;
            }
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // Incoming UV1 values are dropped because emit writes its own height code and piece id
            // there.
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            // Packs u into the low 16 bits and v into the high 16; emit unpacks them in the same
            // order.
            if (qi > 0) ql[qi - 1] = (v << 16) | (u & 0xFFFF);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            if (qi > 0) {
                qn[qi - 1][0] = x;
                qn[qi - 1][1] = y;
                qn[qi - 1][2] = z;
            }
            return this;
        }

        /** Per-mob static value noise in [0, 1]. */
        private static float hash(int x, int y, int z, int seed) {
            // Mixes coordinates and seed with odd multipliers under wrapping int arithmetic, then
            // xor-shifts; the low 24 bits divided by 0xFFFFFF give [0,1], and equal inputs give
            // equal values every frame so pieces stay stable.
            int h = x * 374761393 + y * 668265263 + z * Integer.MAX_VALUE + seed * 1274126177;
            h = (h ^ (h >>> 13)) * 1274126177;
            h ^= h >>> 16;
            return (h & 0xFFFFFF) / (float) 0xFFFFFF;
        }

        private void emit() {
            Ghost g = gh;
            if (g == null) return;
            // Clamped to 0..1 again before it drives the shrink and spin below.
            float progress = Mth.clamp(g.progress, 0f, 1f);

            // Camera-relative ghost centre and foot, matching the vertex space.
            float ox = (float) (g.cx - camX);
            float oy = (float) (g.cy - camY);
            float oz = (float) (g.cz - camZ);
            float bottom = (float) (g.bottom - camY);
            float height = (float) g.height;

            // Quad centre, the average of its four corners, used to assign the piece.
            float gx = (qp[0][0] + qp[1][0] + qp[2][0] + qp[3][0]) * 0.25f;
            float gy = (qp[0][1] + qp[1][1] + qp[2][1] + qp[3][1]) * 0.25f;
            float gz = (qp[0][2] + qp[1][2] + qp[2][2] + qp[3][2]) * 0.25f;

            // Quads whose centres share a 1/8-block cell belong to the same piece.
            int piece = Math.round(hash(Mth.floor((gx - ox) * 8f), Mth.floor((gy - oy) * 8f),
                    Mth.floor((gz - oz) * 8f), g.seed) * 1000f);

            // Squared progress eases in: shrink is 0.25 at half time and 1 at the end, when
            // IMPLODE vertices collapse onto the centre after a total spin of 5.5 rad, about 0.88
            // of a turn.
            float shrink = progress * progress;
            float cos = Mth.cos(shrink * 5.5f);
            float sin = Mth.sin(shrink * 5.5f);

            for (int k = 0; k < 4; k++) {
                float x = qp[k][0];
                float y = qp[k][1];
                float z = qp[k][2];
                // Relative height scaled to 0..1000, e.g. a vertex 0.9 above the foot of a
                // 1.8-tall ghost gives 500; piece is also 0..1000, and both go out in UV1.
                int heightCode = Math.round(Mth.clamp((y - bottom) / height, 0f, 1f) * 1000f);
                float nx = qn[k][0];
                float ny = qn[k][1];
                float nz = qn[k][2];
                // Only IMPLODE moves geometry here; the other styles pass positions and normals
                // through unchanged.
                if (g.style == DeathEffects.Style.IMPLODE) {
                    // Pull toward the centre while spinning around the vertical axis.
                    float rx = (x - ox) * (1f - shrink);
                    float rz = (z - oz) * (1f - shrink);
                    x = ox + rx * cos - rz * sin;
                    z = oz + rx * sin + rz * cos;
                    y = oy + (y - oy) * (1f - shrink);
                    // Normals get the same rotation without the shrink; the temporary keeps the
                    // old nx for computing nz.
                    float rotatedX = nx * cos - nz * sin;
                    nz = nx * sin + nz * cos;
                    nx = rotatedX;
                }
                // Unpacks the stored ARGB back into channels; the unsigned shift keeps alpha in
                // 0..255.
                int c = qc[k];
                target.addVertex(x, y, z)
                        .setColor((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (c >>> 24) & 0xFF)
                        .setUv(qu[k][0], qu[k][1])
                        .setUv1(heightCode, piece)
                        .setUv2(ql[k] & 0xFFFF, (ql[k] >>> 16) & 0xFFFF)
                        .setNormal(nx, ny, nz);
            }
        }
    }

    /** Swallows draws that aren't entity quads. */
    private static final class NoopConsumer implements VertexConsumer {
        /**
         * Stateless, so one shared instance serves every discarded draw.
         */
        static final NoopConsumer INSTANCE = new NoopConsumer();

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }

}
