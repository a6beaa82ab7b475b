/*
 * Keeps a frost stage per entity id on the client and uses it in two ways. Entity rendering is
 * routed through a buffer source that copies each entity-format quad into a shared buffer drawn
 * with the death shader in frost mode, and each client tick spawns snowflake particles. The static
 * state is dropped whenever the client level object changes. The shared buffer is flushed only
 * when render sees the after-entities stage, so wrapped drawing must happen before that stage.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Frost FX for living entities: draws an extra frost pass of the death shader (cyan)
 * over the entity model and spawns snowflake particles around frozen entities.
 */
public final class FrostFx {
    /**
     * until is a game time. An entry counts only while until is greater than the current time, so
     * Long.MAX_VALUE keeps it active.
     */
    private record Frost(int stage, long until) {}
    private static final Int2ObjectOpenHashMap<Frost> FROST = new Int2ObjectOpenHashMap<>();
    /**
     * One immediate source with a 131072-byte builder, shared by every frost pass; vertices
     * collect here until render ends the batch.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.immediate(new ByteBufferBuilder(131072));
    /**
     * Keyed by identity; each array holds the three frost variants of an entity render type,
     * indexed by stage minus one.
     */
    private static final Map<RenderType, RenderType[]> TYPES = new IdentityHashMap<>();
    private static ClientLevel level;

    private FrostFx() {}

    private static void sync() {
        // Compared by reference, so a new level object wipes all stored frost, since entity ids
        // only mean something within one level.
        if (level != Minecraft.getInstance().level) {
            level = Minecraft.getInstance().level;
            FROST.clear();
        }
    }

    /** Stages below 3 stay until replaced; stage 3 expires after {@code ticks} game ticks. **/
    public static void set(int id, int stage, int ticks) {
        sync();
        if (level != null) {
            // Example: stage 3 with 40 ticks at game time 1000 lasts until 1040. Stages must stay
            // between 0 and 3, because type indexes a three-slot array and 0 means no frost.
            FROST.put(id, new Frost(stage, stage < 3 ? Long.MAX_VALUE : level.getGameTime() + ticks));
        }
    }

    private static int stage(Entity entity) {
        Frost frost = FROST.get(entity.getId());
        // Gives 0 for dead entities, entities in another level, or expired entries, and that 0
        // turns wrap off.
        return entity.isAlive() && frost != null && entity.level() == level && frost.until > level.getGameTime()
            ? frost.stage : 0;
    }

    public static MultiBufferSource wrap(MultiBufferSource original, Entity entity) {
        int stage = stage(entity);
        if (stage == 0 || OAWShaders.death == null) {
            return original;
        }
        return type -> {
            VertexConsumer nativeVertices = original.getBuffer(type);
            // Only NEW_ENTITY quads are copied, matching the format and mode the frost type is
            // built with.
            if (type.format() != DefaultVertexFormat.NEW_ENTITY
                || type.mode() != VertexFormat.Mode.QUADS) {
                return nativeVertices;
            }
            // Each vertex goes to both consumers, so the model is drawn a second time as the frost
            // overlay.
            return VertexMultiConsumer.create(nativeVertices, BUFFERS.getBuffer(type(type, stage)));
        };
    }

    private static RenderType type(RenderType original, int stage) {
        RenderType[] stages = TYPES.computeIfAbsent(original, ignored -> new RenderType[3]);
        if (stages[stage - 1] == null) {
            // Reuses the original state, then swaps in the death shader with blending, no culling
            // and no depth writes so the overlay does not hide what lies behind it.
            stages[stage - 1] = new RenderType("oaw_living_frost_" + stage,
                    DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
                    () -> {
                        original.setupRenderState();
                        RenderSystem.setShader(() -> OAWShaders.death);
                        RenderSystem.enableBlend();
                        RenderSystem.defaultBlendFunc();
                        RenderSystem.disableCull();
                        RenderSystem.depthMask(false);
                        ShaderInstance shader = OAWShaders.death;
                        if (shader != null) {
                            shader.safeGetUniform("FrostOnly").set(1f);
                            // Stages 1, 2 and 3 give progress 1/3, 2/3 and 1.
                            shader.safeGetUniform("Progress").set(stage / 3f);
                            shader.safeGetUniform("Style").set(4f);
                            shader.safeGetUniform("FxColor").set(0.50f, 0.90f, 1.0f);
                        }
                    },
                    () -> {
                        RenderSystem.depthMask(true);
                        RenderSystem.enableCull();
                        RenderSystem.disableBlend();
                        original.clearRenderState();
                    }) { };
        }
        return stages[stage - 1];
    }

    public static void tick(ClientTickEvent.Post event) {
        sync();
        if (level == null) {
            return;
        }
        // Prunes expired entries and those whose entity is missing or dead before any particles
        // spawn.
        FROST.int2ObjectEntrySet().removeIf(frostEntry -> frostEntry.getValue().until <= level.getGameTime()
            || level.getEntity(frostEntry.getIntKey()) == null || !level.getEntity(frostEntry.getIntKey()).isAlive());
        for (var entry : FROST.int2ObjectEntrySet()) {
            Entity entity = level.getEntity(entry.getIntKey());
            // Staggers entities by id so each emits every fourth tick; id 6 at time 102 gives 108
            // mod 4 = 0.
            if (entity != null && entity.isAlive() && Math.floorMod(level.getGameTime() + entity.getId(), 4) == 0) {
                for (int i = 0; i < entry.getValue().stage; i++) {
                    // Offsets span ±0.6 of the box width, and the drift is the offset times 0.04,
                    // so flakes spread outward while sinking.
                    double x = (level.random.nextDouble() - 0.5) * entity.getBbWidth() * 1.2;
                    double z = (level.random.nextDouble() - 0.5) * entity.getBbWidth() * 1.2;
                    level.addParticle(ParticleTypes.SNOWFLAKE, entity.getX() + x,
                        entity.getY() + level.random.nextDouble() * entity.getBbHeight(), entity.getZ() + z,
                        x * 0.04, -0.01, z * 0.04);
                }
            }
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            BUFFERS.endBatch();
        }
    }
}
