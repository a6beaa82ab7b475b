/*
 * Keeps client-side lists of short-lived beams, flashes and shockwaves, plus a list of locked
 * entity ids. addBeam and addEffect fill the lists from network payloads, tick ages each object,
 * and render draws them. All state is static and shared between these calls. tick advances each
 * object's whole-tick age and drops it at maxAge, while render adds the partial tick to that age
 * so fades and growth move smoothly between ticks. Render also drains a separate sphere queue
 * filled by queueSphere, and gives CosmicFx its own intake, tick, clear and render turns next to
 * the local lists.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side registry of short-lived FX objects (beams, flashes, shockwaves,
 * lock reticles). The total count is capped and everything is drawn in the
 * AFTER_PARTICLES pass.
 */

public final class FxManager {

    private FxManager() {}

    // ---- object model -----------------------------------------------------

    private static final class Beam {
        final Vec3 from, to;
        final int color, style, maxAge;
        /**
         * Advanced only by tick(); maxAge is fixed in the constructor from the style.
         */
        int age;
        List<Vec3> points; // jagged styles only

        Beam(Vec3 from, Vec3 to, int color, int style) {
            this.from = from; this.to = to; this.color = color; this.style = style;
            // WAVE lives 12 ticks, so the beam fades before its three rings, which addBeam
            // gives 13, 16 and 19 ticks.
            maxAge = switch (style) {
                case BeamPayload.ARC -> 6;
                case BeamPayload.RAIL -> 18;
                case BeamPayload.SINGULARITY -> 18;
                case BeamPayload.WAVE -> 12;
                case BeamPayload.TETHER -> 5;
                default -> 5;
            };
            // Only ARC and TETHER get a point list. drawBeam reads points for those styles alone,
            // and tick() replaces the list every tick.
            if (style == BeamPayload.ARC || style == BeamPayload.TETHER) points = jagged(from, to);
        }
    }

    /**
     * Records are immutable, so age is a one-element array that tick() increments in place. flare
     * selects the FLARE or ORB render type and the size curve used in render.
     */
    private record Flash(Vec3 pos, int color, float size, int maxAge, boolean flare, int[] age) {}
    /**
     * Uses the same mutable age cell as Flash; radius is the final size the ring reaches as it
     * expands.
     */
    private record Shockwave(Vec3 pos, int color, float radius, int maxAge, int[] age) {}

    /**
     * Checked once per intake call, before anything is added, so a call that adds several objects
     * can leave the total a few above this. An EXPLOSION effect adds five.
     */
    private static final int MAX_EFFECTS = 768;

    /**
     * Shared by jagged() for arc shapes and by drawBeam for the per-frame flicker.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private static final List<Beam> BEAMS = new ArrayList<>();
    private static final List<Flash> FLASHES = new ArrayList<>();
    private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
    /**
     * Replaced as a whole by setLocks with an unmodifiable copy, so getLocks can return it
     * directly without callers being able to change it.
     */
    private static List<Integer> locks = List.of();

    /**
     * Builds a polyline with about one segment per 0.8 blocks, and moves each interior point
     * randomly on all three axes. Example: a 4-block span gives ceil(4/0.8)=5 segments and 6
     * points, with amplitude min(0.9, 0.25+0.12)=0.37. The middle points then move by up to ±0.37
     * times the sine envelope.
     */
    private static List<Vec3> jagged(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();

        // There are at least two segments, so even a zero-length beam gets one jittered midpoint.
        int segments = Math.max(2, (int) Math.ceil(length / 0.8));
        // Amplitude grows with length but stops at 0.9, which is reached at about 21.7 blocks.
        double amplitude = Math.min(0.9, 0.25 + length * 0.03);
        List<Vec3> pts = new ArrayList<>(segments + 1);
        pts.add(from);
        // The endpoints are added unmoved outside this loop, so the arc always meets its source
        // and its target.
        for (int i = 1; i < segments; i++) {
            double t = (double) i / segments;
            double envelope = Math.sin(t * Math.PI); // pinned at the ends
            Vec3 p = from.add(delta.scale(t));
            pts.add(p.add(
                    (RANDOM.nextDouble() - 0.5) * amplitude * 2 * envelope,
                    (RANDOM.nextDouble() - 0.5) * amplitude * 2 * envelope,
                    (RANDOM.nextDouble() - 0.5) * amplitude * 2 * envelope));
        }
        pts.add(to);
        return pts;
    }

    /**
     * Counts only this class's three lists; CosmicFx objects, queued spheres and locks do not
     * count toward the cap.
     */
    private static int total() {
        return BEAMS.size() + FLASHES.size() + SHOCKWAVES.size();
    }

    // ---- event intake -----------------------------------------------------

    /** Entity ids to draw lock reticles on. */
    public static void setLocks(List<Integer> ids) {
        locks = List.copyOf(ids);
    }

    public static List<Integer> getLocks() { return locks; }

    public static void addBeam(BeamPayload p) {
        // At the cap the whole beam is dropped, together with any rings or bloom it would have
        // added.
        if (total() >= MAX_EFFECTS) return;
        BEAMS.add(new Beam(p.from(), p.to(), p.color(), p.style()));
        if (p.style() == BeamPayload.WAVE) {
            // Three rings spaced along the line.
            Vec3 d = p.to().subtract(p.from());
            // Places rings at 1/4, 2/4 and 3/4 of the line, with radii 1.45, 1.9 and 2.35.
            for (int i = 1; i <= 3; i++) {
                SHOCKWAVES.add(new Shockwave(p.from().add(d.scale(i / 4.0)),
                        p.color(), 1.0f + i * 0.45f, 10 + i * 3, new int[1]));
            }
        }
        if (p.style() == BeamPayload.RAIL) {
            // A bloom at the beam's end.
            FLASHES.add(new Flash(p.to(), p.color(), 1.1f, 9, false, new int[1]));
            SHOCKWAVES.add(new Shockwave(p.to(), p.color(), 2.0f, 12, new int[1]));
        }
    }

    public static void addEffect(EffectPayload p) {
        // A payload that CosmicFx accepts is handled there alone and is never checked against
        // MAX_EFFECTS.
        if (CosmicFx.add(p)) return;
        if (total() >= MAX_EFFECTS) return;
        float s = p.scale();
        // Styles not listed add nothing. Sizes scale linearly with the payload scale, so scale 2
        // gives an IMPACT orb of 1.2 and a ring of 1.8.
        switch (p.style()) {
            case EffectPayload.MUZZLE -> FLASHES.add(new Flash(p.pos(), p.color(), 0.32f * s, 3, true, new int[1]));
            case EffectPayload.IMPACT -> { // orb bloom
                FLASHES.add(new Flash(p.pos(), p.color(), 0.6f * s, 6, false, new int[1]));
                SHOCKWAVES.add(new Shockwave(p.pos(), p.color(), 0.9f * s, 9, new int[1]));
            }
            case EffectPayload.EXPLOSION, EffectPayload.COLLAPSE -> { // two flashes and three rings
                // A brief white flare under a longer coloured orb. The three rings reach different
                // radii over different lifetimes (20, 12 and 26 ticks), so they spread apart as
                // they grow.
                FLASHES.add(new Flash(p.pos(), 0xFFFFFF, s * 0.45f, 5, true, new int[1]));
                FLASHES.add(new Flash(p.pos(), p.color(), s * 0.95f, 16, false, new int[1]));
                SHOCKWAVES.add(new Shockwave(p.pos(), p.color(), s * 2.2f, 20, new int[1]));
                SHOCKWAVES.add(new Shockwave(p.pos(), 0xFFFFFF, s * 1.3f, 12, new int[1]));
                SHOCKWAVES.add(new Shockwave(p.pos(), p.color(), s * 0.8f, 26, new int[1]));
            }
            case EffectPayload.SHOCKWAVE -> SHOCKWAVES.add(new Shockwave(p.pos(), p.color(), s, 14, new int[1]));
            case EffectPayload.CRYO -> {
                FLASHES.add(new Flash(p.pos(), p.color(), 0.7f * s, 8, true, new int[1]));
                SHOCKWAVES.add(new Shockwave(p.pos(), 0xDDF8FF, 1.5f * s, 12, new int[1]));
            }
        }
    }

    // ---- lifecycle --------------------------------------------------------

    public static void tick(ClientTickEvent.Post event) {
        // Leaving a world drops every effect and lock, so nothing from the old level is drawn in
        // the next one.
        if (Minecraft.getInstance().level == null) {
            CosmicFx.clear();
            BEAMS.clear(); FLASHES.clear(); SHOCKWAVES.clear(); locks = List.of();
            return;
        }
        // Lifetimes freeze while the game is paused; rendering continues.
        if (Minecraft.getInstance().isPaused()) return;
        CosmicFx.tick();

        Iterator<Beam> it = BEAMS.iterator();
        while (it.hasNext()) {
            Beam b = it.next();
            // The increment comes first, so an object is removed in the tick its age reaches
            // maxAge. A beam with maxAge 5 is rendered only at ages 0 through 4.
            if (++b.age >= b.maxAge) { it.remove(); continue; }
            if (b.style == BeamPayload.ARC || b.style == BeamPayload.TETHER) b.points = jagged(b.from, b.to); // restless arc
        }
        // Applies the same increment-then-remove rule as beams, through each record's age cell.
        FLASHES.removeIf(f -> ++f.age()[0] >= f.maxAge());
        SHOCKWAVES.removeIf(s -> ++s.age()[0] >= s.maxAge());
    }

    // ---- render -----------------------------------------------------------

    /** One sphere draw queued for this frame's render pass. */
    private record QueuedSphere(net.minecraft.client.renderer.RenderType type,
                                Vector3f center, float radius, int color, float alpha) {}
    /**
     * Filled by queueSphere between passes and emptied by every AFTER_PARTICLES render, whether or
     * not anything was drawn.
     */
    private static final List<QueuedSphere> SPHERES = new java.util.ArrayList<>();

    /**
     * Queue a camera-relative sphere for this frame's render pass; at most 64
     * are kept until the next pass.
     */
    public static void queueSphere(net.minecraft.client.renderer.RenderType type, Vector3f cameraRelativeCenter,
                                   float radius, int color, float alpha) {
        // Spheres past the 64th are dropped until the next pass clears the queue.
        if (SPHERES.size() < 64) SPHERES.add(new QueuedSphere(type, cameraRelativeCenter, radius, color, alpha));
    }

    public static void render(RenderLevelStageEvent event) {
        // All drawing happens in this one stage; every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        // Draw queued spheres, flushing each sphere's RenderType buffer right
        // after submitting it. The queue is cleared even if the shaders aren't ready.
        if (!SPHERES.isEmpty()) {
            if (OAWShaders.ready()) {
                net.minecraft.client.renderer.MultiBufferSource.BufferSource sb =
                        Minecraft.getInstance().renderBuffers().bufferSource();
                // Uses an identity matrix because sphere centres are already relative to the
                // camera, so no view transform is applied here.
                org.joml.Matrix4f identity = new com.mojang.blaze3d.vertex.PoseStack().last().pose();
                for (QueuedSphere q : SPHERES) {
                    FxDraw.sphere(sb.getBuffer(q.type()), identity,
                            q.center().x, q.center().y, q.center().z,
                            q.radius(), q.color(), q.alpha(), 40, 20);
                    // Flushed after each sphere, so every draw finishes with its own render type
                    // before the next type's buffer is requested.
                    sb.endBatch(q.type());
                }
            }
            SPHERES.clear();
        }

        // Nothing is drawn while the shaders are not ready, but tick keeps ageing and removing
        // objects in the meantime.
        if (!OAWShaders.ready() || (total() == 0 && locks.isEmpty() && CosmicFx.isEmpty())) return;

        Minecraft mc = Minecraft.getInstance();
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Uses the same identity pose as the spheres, because every position below is made
        // camera-relative by rel.
        Matrix4f pose = new PoseStack().last().pose();
        // The camera's left and up axes span the plane of the camera-facing billboards.
        Vector3f left = new Vector3f(camera.getLeftVector());
        Vector3f up = new Vector3f(camera.getUpVector());
        Vector3f origin = new Vector3f();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        if (!BEAMS.isEmpty()) {
            VertexConsumer vc = buffers.getBuffer(OAWRenderTypes.BEAM);
            for (Beam b : BEAMS) drawBeam(vc, pose, b, cam, origin, partial, camera.isDetached());
            buffers.endBatch(OAWRenderTypes.BEAM);
        }

        if (!SHOCKWAVES.isEmpty()) {
            VertexConsumer vc = buffers.getBuffer(OAWRenderTypes.SHOCKWAVE);
            for (Shockwave s : SHOCKWAVES) {
                // progress runs from 0 to 1 over the lifetime, and the cubic ease-out makes rings
                // grow fast and then slow. Example: halfway through, eased = 1 - 0.5^3 = 0.875 of
                // the full radius while alpha is 0.5.
                float progress = Math.min(1.0f, (s.age()[0] + partial) / s.maxAge());
                float eased = 1.0f - (float) Math.pow(1.0f - progress, 3.0);
                // The radius has a floor of 0.05, so a ring in its first frame is never
                // zero-sized.
                FxDraw.billboard(vc, pose, rel(s.pos(), cam), left, up,
                        Math.max(0.05f, s.radius() * eased), s.color(), 1.0f - progress);
            }
            buffers.endBatch(OAWRenderTypes.SHOCKWAVE);
        }

        if (!FLASHES.isEmpty()) {
            // Two passes, so orbs and flares each fill their own render type buffer, and each
            // buffer is flushed once.
            for (boolean flare : new boolean[]{false, true}) {
                VertexConsumer vc = buffers.getBuffer(flare ? OAWRenderTypes.FLARE : OAWRenderTypes.ORB);
                for (Flash f : FLASHES) {
                    if (f.flare() != flare) continue;

                    Vector3f c = rel(f.pos(), cam);
                    // In first person, skip flashes within 1.5 blocks of the camera.
                    if (!camera.isDetached() && c.lengthSquared() < 1.5f * 1.5f) continue;
                    float life = 1.0f - Math.min(1.0f, (f.age()[0] + partial) / f.maxAge());
                    // life falls from 1 to 0. Flares shrink from 1.2 to 0.8 times size, while orbs
                    // grow from 0.6 to 1.2 times size along a square-root curve.
                    float size = f.size() * (flare ? 0.80f + 0.40f * life
                            : 0.60f + 0.60f * (float) Math.sqrt(1.0f - life));
                    FxDraw.billboard(vc, pose, c, left, up, size, f.color(), life);
                }
                buffers.endBatch(flare ? OAWRenderTypes.FLARE : OAWRenderTypes.ORB);
            }
        }

        // Runs even when the local lists are empty, because the early return above only happens
        // when CosmicFx is empty as well.
        CosmicFx.render(buffers, pose, cam, left, up, partial);

        // Ids whose entity is not loaded on the client are skipped each frame but stay in the
        // list.
        if (!locks.isEmpty() && mc.level != null) {
            VertexConsumer vc = buffers.getBuffer(OAWRenderTypes.RETICLE);
            for (int id : locks) {
                Entity e = mc.level.getEntity(id);
                if (e == null) continue;

                // Centres the reticle a little above the mid-height of the interpolated entity
                // position. Its size is 0.75 of the larger bounding dimension, at least 0.5, so a
                // 0.6 by 1.8 entity gets 1.35.
                Vec3 p = e.getPosition(partial).add(0, e.getBbHeight() * 0.55, 0);
                float size = Math.max(0.5f, Math.max(e.getBbWidth(), e.getBbHeight()) * 0.75f);
                FxDraw.billboard(vc, pose, rel(p, cam), left, up, size, 0xFF3A3A, 0.95f);
            }
            buffers.endBatch(OAWRenderTypes.RETICLE);
        }
    }

    private static void drawBeam(VertexConsumer vc, Matrix4f pose, Beam b, Vec3 cam,
                                 Vector3f origin, float partial, boolean detached) {
        // life goes from 1 at spawn to 0 at maxAge, with the partial tick added to the age.
        float life = 1.0f - Math.min(1.0f, (b.age + partial) / b.maxAge);
        switch (b.style) {
            case BeamPayload.RAIL -> { // widening outer ribbon with a white core
                Vector3f c = rel(b.to, cam);
                Vector3f a = clipNearCamera(rel(b.from, cam), c, detached);
                float expand = 1.0f - life;
                // The outer ribbon's width argument grows from 0.6 to 2.0 as life falls. The core
                // fades with life squared, so it dims faster than the outer ribbon.
                FxDraw.ribbon(vc, pose, a, c, origin, 0.25f, 0.60f + expand * 1.40f, b.color, life * 0.8f, life, 0.0f);
                FxDraw.ribbon(vc, pose, a, c, origin, 0.08f, 0.16f, 0xFFFFFF, life * life, life * life, 0.0f);
            }
            case BeamPayload.ARC, BeamPayload.TETHER -> {
                // Only ARC and TETHER beams carry points, and the constructor sets them, so this
                // guard only returns early for a list that was never built.
                if (b.points == null) return;
                // jagged arc with a flickering white core
                float flicker = 0.65f + 0.35f * RANDOM.nextFloat();
                float u = 0.0f;
                for (int i = 0; i + 1 < b.points.size(); i++) {
                    Vector3f a = rel(b.points.get(i), cam);
                    Vector3f c = rel(b.points.get(i + 1), cam);
                    // Only the first segment starts at the source, so only that segment is clipped
                    // near the camera.
                    if (i == 0) a = clipNearCamera(a, c, detached);

                    FxDraw.ribbon(vc, pose, a, c, origin, b.style == BeamPayload.TETHER ? 0.18f : 0.55f, b.color, 0.45f * flicker, u);
                    FxDraw.ribbon(vc, pose, a, c, origin,
                            b.style == BeamPayload.TETHER ? 0.035f : 0.16f, 0xFFFFFF, flicker, u);
                    // u carries the running length along the arc into the next segment's ribbon
                    // call; after clipping, the first segment adds its shortened length.
                    u += a.distance(c);
                }
            }
            case BeamPayload.WAVE -> { // a single widening line
                Vector3f c = rel(b.to, cam);
                Vector3f a = clipNearCamera(rel(b.from, cam), c, detached);
                // Width 2.40*(1.25-life) grows from 0.6 at spawn to 3.0 at death, while both
                // alphas fade with life.
                FxDraw.ribbon(vc, pose, a, c, origin, 0.40f, 2.40f * (1.25f - life),
                        b.color, life * 0.7f, life * 0.25f, 0.0f);
            }
            case BeamPayload.SINGULARITY -> { // a bar shrinking with its life
                Vector3f c = rel(b.to, cam);
                Vector3f a = clipNearCamera(rel(b.from, cam), c, detached);
                // Every width and alpha is scaled by life, so the bar thins and fades to nothing
                // at the same rate.
                FxDraw.ribbon(vc, pose, a, c, origin, 0.60f * life, 2.80f * life, b.color, 0.65f * life, life, 0.0f);
                FxDraw.ribbon(vc, pose, a, c, origin, 0.12f * life, 0.36f * life,
                        0xDCE8FF, life * life, life, 0.0f);
            }
            default -> { // thin thread with a white core
                Vector3f c = rel(b.to, cam);
                Vector3f a = clipNearCamera(rel(b.from, cam), c, detached);
                FxDraw.ribbon(vc, pose, a, c, origin, 0.12f, 0.30f, b.color, life * 0.8f, life, 0.0f);
                FxDraw.ribbon(vc, pose, a, c, origin, 0.04f, 0.07f, 0xFFFFFF, life, life, 0.0f);
            }
        }
    }

    /**
     * In first person, move a ribbon's start forward along the ribbon when it
     * begins within 2.5 blocks of the camera.
     */
    private static Vector3f clipNearCamera(Vector3f a, Vector3f b, boolean detached) {
        // In third person, or when the start is farther than 2.5 blocks, the ribbon is left
        // unchanged.
        if (detached || a.length() > 2.5f) return a;

        Vector3f dir = new Vector3f(b).sub(a);
        float length = dir.length();
        // Ribbons shorter than 3 blocks are not shifted, so the move never removes most of a short
        // ribbon.
        if (length < 3.0f) return a;

        // The start moves 40% of the length, capped at 1.6 blocks. A 3-block ribbon moves 1.2, and
        // any ribbon of 4 blocks or more moves 1.6.
        return dir.normalize().mul(Math.min(1.6f, length * 0.4f)).add(a);
    }

    /** Camera-relative vector (float precision kept small by relativity). */
    static Vector3f rel(Vec3 p, Vec3 cam) {
        return new Vector3f((float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z));
    }
}
