/*
 * Routes entity condition messages from the network to the frost, stun and disruptor effects, and
 * keeps burning state itself as a map from entity id to the game time at which the fire ends.
 * receive records or removes an expiry, tick refreshes each entity's fire flags and prunes entries
 * that have expired or whose entity has died, and isBurning answers from the same map. A change of
 * client level clears both the burning map and the disruptor state.
 */
package com.quaberix.client.fx;

import com.quaberix.network.ConditionPayload;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Tracks active elemental-conversion visuals by entity id. */
public final class ConversionFx {
    private static final Int2LongOpenHashMap BURNING = new Int2LongOpenHashMap();
    private static ClientLevel level;
    private ConversionFx(){}

    public static void receive(ConditionPayload effect){
        Minecraft minecraft = Minecraft.getInstance();
        sync(minecraft.level);
        if(level == null) return;
        if(effect.style() == ConditionPayload.FROZEN) FrostFx.set(effect.entityId(), 3, effect.ticks());
        else if(effect.style() == ConditionPayload.CRYO_STAGE_1) FrostFx.set(effect.entityId(), 1, 0);
        else if(effect.style() == ConditionPayload.CRYO_STAGE_2) FrostFx.set(effect.entityId(), 2, 0);
        else if(effect.style() == ConditionPayload.STUNNED) ZapFx.zap(effect.entityId(), effect.ticks());
        else if(effect.style() == ConditionPayload.BURNING){
            // Stores an absolute expiry: 40 ticks received at game time 1000 ends at 1040. Zero or
            // negative ticks stop the fire immediately.
            if(effect.ticks() > 0) BURNING.put(effect.entityId(), level.getGameTime() + effect.ticks());
            else BURNING.remove(effect.entityId());
            setBurning(level.getEntity(effect.entityId()), effect.ticks() > 0);
        }else if(effect.style() == ConditionPayload.DISRUPTOR) DisruptorFx.burst(level.getEntity(effect.entityId()), level.getGameTime());
    }

    private static void sync(ClientLevel current){
        if(current == level) return;
        level = current;
        BURNING.clear();
        DisruptorFx.clear();
    }

    public static void tick(ClientTickEvent.Post event){
        sync(Minecraft.getInstance().level);
        if(level == null) return;
        ObjectIterator<Int2LongMap.Entry> iterator = BURNING.int2LongEntrySet().iterator();
        while(iterator.hasNext()){
            var entry = iterator.next();
            Entity entity = level.getEntity(entry.getIntKey());
            // An entity that is not loaded keeps its entry until expiry; a dead one ends it at
            // once.
            boolean burning = entry.getLongValue() > level.getGameTime() && (entity == null || entity.isAlive());
            setBurning(entity, burning);
            if(!burning) iterator.remove();
        }
        DisruptorFx.tick(level.getGameTime());
    }

    public static boolean isBurning(Entity entity){
        return entity != null && entity.isAlive() && BURNING.getOrDefault(entity.getId(), 0L) > entity.level().getGameTime();
    }

    private static void setBurning(Entity entity, boolean burning){
        if(entity == null) return;
        entity.getPersistentData().putBoolean("oaw_bfg_burning", burning);
        // Only two fire ticks are set, so the flags are kept alive by tick calling this again
        // every tick while the entry lasts.
        entity.setRemainingFireTicks(burning ? 2 : 0);
        entity.setSharedFlagOnFire(burning);
    }

    public static void render(RenderLevelStageEvent event){
        // Disruptor visuals are drawn once per frame, at the after-particles stage only.
        if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || level == null) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        DisruptorFx.render(level, event.getCamera(), buffers, partial);
    }
}
