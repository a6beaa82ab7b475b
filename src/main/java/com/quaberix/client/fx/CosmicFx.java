/*
 * Keeps up to 32 short-lived cosmic effect events, ages them each tick, and draws them in three
 * batched passes: core glows, a brief flare, and shockwave rings. add turns a payload style into a
 * lifetime and rejects unknown styles; tick ages and expires events; render reads each event's age
 * plus the partial tick. A singularity that forms first has every pass shifted by the collapse
 * delay, during which only inward rings are drawn.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.network.EffectPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Owns bounded transient cosmic events and their render batches. */
final class CosmicFx {
    private static final int MAX_EFFECTS = 32;
    private static final List<Event> EVENTS = new ArrayList<>();

    private CosmicFx(){}

    private static final class Event{
        final EffectPayload payload;
        final int duration;
        final float size;
        int age;
        Event(EffectPayload payload, int duration){
            this.payload = payload;
            this.duration = duration;
            // Keeps quad sizes within 0.15 to 24 whatever scale arrives.
            size = Math.clamp(payload.scale(), 0.15F, 24F);
        }
    }

    static boolean add(EffectPayload payload){
        // Each duration covers the latest wave of its style. For ANTIMATTER_BURST, the wave starting at age
        // 7 lasts 26 ticks and ends at 33, within 34. SINGULARITY_FORM ends at 6 + 2 + 22 = 30, within 32.
        int duration = switch(payload.style()){
            case EffectPayload.ANTIMATTER_BURST -> 34;
            case EffectPayload.SINGULARITY_FORM, EffectPayload.SINGULARITY_BURST -> 32;
            case EffectPayload.ANTIMATTER_FIRE, EffectPayload.SINGULARITY_FIRE -> 11;
            default -> 0;
        };
        // Unhandled styles store nothing, and false tells the caller so.
        if(duration == 0) return false;
        // At the cap the oldest event is dropped to make room.
        if(EVENTS.size() == MAX_EFFECTS) EVENTS.removeFirst();
        EVENTS.add(new Event(payload, duration));
        return true;
    }

    static boolean isEmpty(){
        return EVENTS.isEmpty();
    }

    static void clear(){
        EVENTS.clear();
    }

    static void tick(){
        // An event with duration 11 is removed as its age reaches 11, so render only sees ages 0
        // to 10 plus the partial tick.
        EVENTS.removeIf(event -> ++event.age >= event.duration);
    }

    static void render(MultiBufferSource.BufferSource buffers, Matrix4f pose, Vec3 camera, Vector3f left, Vector3f up, float partial){
        if(EVENTS.isEmpty()) return;
        VertexConsumer core = buffers.getBuffer(OAWRenderTypes.ORB);
        for(Event event : EVENTS){
            // Centers are made relative to the camera, matching the camera-relative pose.
            Vector3f center = event.payload.pos().subtract(camera).toVector3f();
            float age = event.age + partial;
            switch(event.payload.style()){
                case EffectPayload.ANTIMATTER_FIRE -> glow(core, pose, center, left, up, event, age, 8F, 0.75F);
                case EffectPayload.ANTIMATTER_BURST -> glow(core, pose, center, left, up, event, age, 30F, 0.9F);
                case EffectPayload.SINGULARITY_FIRE -> glow(core, pose, center, left, up, event, age, 7F, 0.65F);
                case EffectPayload.SINGULARITY_FORM, EffectPayload.SINGULARITY_BURST -> {
                    // SINGULARITY_FORM shows no core glow until its 6-tick collapse has passed.
                    int collapse = collapseDelay(event);
                    float blast = age - collapse;
                    if(blast >= 0F) glow(core, pose, center, left, up, event, blast, 18F, 0.48F);
                }
                default -> {}
            }
        }
        buffers.endBatch(OAWRenderTypes.ORB);

        VertexConsumer flare = buffers.getBuffer(OAWRenderTypes.FLARE);
        for(Event event : EVENTS){
            Vector3f center = event.payload.pos().subtract(camera).toVector3f();
            float age = event.age + partial - collapseDelay(event);
            // The flare shows only for the first 6 ticks after any collapse, fading quadratically:
            // at age 3 alpha is 0.5 squared, 0.25.
            if(age < 0F || age >= 6F) continue;
            float alpha = 1F - age / 6F;
            float scale = event.payload.style() == EffectPayload.ANTIMATTER_BURST ? 0.65F : 0.43F;
            FxDraw.billboard(flare, pose, center, left, up, event.size*scale, 0xF5F4FF, alpha*alpha);
        }
        buffers.endBatch(OAWRenderTypes.FLARE);

        VertexConsumer shock = buffers.getBuffer(OAWRenderTypes.SHOCKWAVE);
        for(Event event : EVENTS){
            Vector3f center = event.payload.pos().subtract(camera).toVector3f();
            float age = event.age + partial;
            int color = event.payload.color();
            switch(event.payload.style()){
                case EffectPayload.ANTIMATTER_FIRE -> wave(shock, pose, center, age, 10F, event.size, color, 0.9F, 1.25F, false);
                case EffectPayload.SINGULARITY_FIRE -> wave(shock, pose, center, age, 9F, event.size, color, 0.9F, -1F, true);
                case EffectPayload.SINGULARITY_FORM, EffectPayload.SINGULARITY_BURST -> {
                    int collapse = collapseDelay(event);
                    // Only SINGULARITY_FORM has a collapse phase. Two inward rings converge during it
                    // before the outward blast waves start.
                    if(collapse > 0){
                        // Both inward rings end as age reaches the collapse delay; the second
                        // starts a tick later and runs one tick shorter, so they meet when the
                        // outward blast starts.
                        wave(shock, pose, center, age, collapse, event.size*1.55F, color, 0.7F, 0.8F, true);
                        wave(shock, pose, center, age - 1F, collapse - 1, event.size*1.27F, 0x9DB6FF, -0.85F, 0.95F, true);
                    }
                    // The delay is 0 for SINGULARITY_BURST, so its blast rings start at once.
                    wave(shock, pose, center, age - collapse, 22F, event.size*1.85F, color, 0F, 0F, false);
                    wave(shock, pose, center, age - collapse - 2F, 22F, event.size*1.08F, 0x9DB6FF, 0.83F, -0.7F, false);
                }
                case EffectPayload.ANTIMATTER_BURST -> {
                    wave(shock, pose, center, age, 25F, event.size*1.85F, color, 0F, 0F, false);
                    wave(shock, pose, center, age - 3F, 24F, event.size*1.3F, 0xFFF4CF, 0.38F, 0.7F, false);
                    wave(shock, pose, center, age - 7F, 26F, event.size*1.13F, color, 0.67F, -0.6F, false);
                }
                default -> {}
            }
        }
        buffers.endBatch(OAWRenderTypes.SHOCKWAVE);
    }

    private static int collapseDelay(Event event){
        return event.payload.style() == EffectPayload.SINGULARITY_FORM ? EffectPayload.SINGULARITY_COLLAPSE_TICKS : 0;
    }

    /**
     * Radius grows from 0.48 to 1.18 times size × scale while alpha falls as (1 - t)²; a size 4
     * burst at scale 0.9 and t = 0.5 has radius 4 × 0.9 × 0.83 ≈ 2.99.
     */
    private static void glow(VertexConsumer buffer, Matrix4f pose, Vector3f center, Vector3f left, Vector3f up, Event event, float age, float duration, float scale){
        if(age >= duration) return;
        float t = age / duration;
        float radius = event.size*scale*(0.48F + 0.70F*t);
        FxDraw.billboard(buffer, pose, center, left, up, radius, event.payload.color(), (1F-t)*(1F-t));
    }

    private static void wave(VertexConsumer buffer, Matrix4f pose, Vector3f center, float age, float duration, float max, int color, float tilt, float yaw, boolean inward){
        if(age < 0F || age >= duration) return;
        float t = age / duration;
        float remaining = 1F - t;
        // Cubic ease-out: t = 0.5 gives 1 - 0.125 = 0.875, so an outward ring is already at 0.09 +
        // 0.91 × 0.875 ≈ 0.89 of max.
        float eased = 1F - remaining*remaining*remaining;
        // Inward rings shrink as remaining² but never below 6% of max, and their alpha rises from
        // 0.28, reaching 1 once t is 0.36.
        float radius = max * (inward ? Math.max(0.06F, remaining*remaining) : 0.09F + 0.91F*eased);
        float alpha = inward ? Math.min(1F, 0.28F + 2F*t) : remaining*remaining;
        // u lies on X turned by yaw and v on Z tilted then turned by yaw, so tilt and yaw set the
        // ring's plane; the quad sits 0.09 above the center.
        Vector3f u = new Vector3f(radius, 0F, 0F).rotateY(yaw);
        Vector3f v = new Vector3f(0F, 0F, radius).rotateX(tilt).rotateY(yaw);
        FxDraw.oriented(buffer, pose, new Vector3f(center).add(0F, 0.09F, 0F), u, v, color, alpha);
    }
}
