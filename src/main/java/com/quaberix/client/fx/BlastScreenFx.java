/*
 * Adds a full-screen post-processing pulse when an antimatter or singularity blast lands near the
 * camera, and drives a shader chain with the strongest live pulse each frame. onImpact filters by
 * style and distance and queues a Pulse; tick ages pulses on unpaused client ticks and drops them
 * once their delay and duration have run out; render picks one pulse and feeds its values as
 * uniforms to a PostChain built lazily for the main render target. All state is static: pulses are
 * cleared whenever the client level changes, and a resource reload discards the chain and allows a
 * failed load to be retried.
 */
package com.quaberix.client.fx;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.quaberix.OAWMod;
import com.quaberix.network.EffectPayload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

public final class BlastScreenFx {

    /**
     * Cap on queued pulses; onImpact drops the oldest when it is reached.
     */
    private static final int MAX_PULSES = 12;
    private static final List<Pulse> PULSES = new ArrayList<>();
    private static ClientLevel level;
    private static PostChain chain;
    private static RenderTarget chainTarget;
    private static int chainWidth;
    private static int chainHeight;
    /**
     * Set after a chain load throws, so render stops retrying every frame until the next resource
     * reload clears it.
     */
    private static boolean loadFailed;

    private BlastScreenFx() {}

    private static final class Pulse{
        final boolean singularity;
        final int delay;
        final int duration;
        final float proximity;
        int age;
        Pulse(boolean singularity, int delay, float proximity){
            this.singularity = singularity;
            this.delay = delay;
            duration = singularity ? 36 : 27;
            this.proximity = proximity;
        }
        /**
         * Progress stays 0 until 1.5 ticks after the delay and reaches 1 exactly at age delay +
         * duration, the age at which tick removes the pulse. With delay 0 and duration 27: age
         * 14.25 gives 12.75 / 25.5 = 0.5.
         */
        float progress(float partial){
            return Math.clamp((age + partial - delay - 1.5F) / (duration - 1.5F), 0F, 1F);
        }
    }

    public static void onImpact(EffectPayload impact){
        int style = impact.style();
        boolean singularity = style == EffectPayload.SINGULARITY_FORM || style == EffectPayload.SINGULARITY_BURST;
        if(!singularity && style != EffectPayload.ANTIMATTER_BURST) return;
        Minecraft minecraft = Minecraft.getInstance();
        if(minecraft.level == null || minecraft.player == null) return;
        syncLevel(minecraft.level);
        // Reach grows with blast scale but has a per-style floor and a cap of 96: scale 4 gives 24
        // + 28 = 52, raised to 64 for antimatter or 56 for singularity; scale 10 gives 94.
        double range = Math.clamp(24F + impact.scale()*7F, singularity ? 56F : 64F, 96F);
        var camera = minecraft.gameRenderer.getMainCamera().getPosition();
        double distance = camera.distanceTo(impact.pos());
        if(distance > range) return;
        // 1 at the blast centre, falling to 0 at the edge of the range; 16 blocks away in a
        // 64-block range gives 0.75.
        float proximity = (float)(1D - distance/range);
        // SINGULARITY_FORM collapses before the blast starts
        int delay = style == EffectPayload.SINGULARITY_FORM ? EffectPayload.SINGULARITY_COLLAPSE_TICKS : 0;
        if(PULSES.size() == MAX_PULSES) PULSES.removeFirst();
        PULSES.add(new Pulse(singularity, delay, proximity));
    }

    public static void tick(ClientTickEvent.Post event){
        Minecraft minecraft = Minecraft.getInstance();
        // Synced before the null check, so leaving a world clears the queue; pausing freezes every
        // pulse's age.
        syncLevel(minecraft.level);
        if(level == null || minecraft.isPaused()) return;
        PULSES.removeIf(pulse -> ++pulse.age >= pulse.delay + pulse.duration);
    }

    public static void registerReload(RegisterClientReloadListenersEvent event){
        event.registerReloadListener((ResourceManagerReloadListener)manager -> {
            closeChain();
            loadFailed = false;
        });
    }

    public static void render(RenderFrameEvent.Post event){
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn while any screen is open or before a pulse has been queued for the
        // current level.
        if(PULSES.isEmpty() || minecraft.level == null || minecraft.level != level || minecraft.screen != null) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Pulse strongest = null;
        float strongestProgress = 1F;
        float strongestScore = 0F;
        for(Pulse pulse : PULSES){
            // Pulses still waiting out their delay cannot be chosen.
            if(pulse.age < pulse.delay) continue;
            float progress = pulse.progress(partial);
            float remaining = 1F - progress;
            // Fading pulses score lower, weighted from 0.82 when far to 1.0 when close; progress
            // 0.5 at proximity 1 scores 0.25. A finished pulse scores 0 and, because of the strict
            // comparison, is never picked, and ties keep the earlier pulse.
            float score = remaining*remaining*(0.82F + 0.18F*pulse.proximity);
            if(score <= strongestScore) continue;
            strongest = pulse;
            strongestProgress = progress;
            strongestScore = score;
        }
        if(strongest == null) return;
        RenderTarget target = minecraft.getMainRenderTarget();
        if(target.width <= 0 || target.height <= 0) return;
        try{
            PostChain post = getChain(minecraft, target);
            if(post == null) return;
            post.setUniform("BlastProgress", strongestProgress);
            post.setUniform("Singularity", strongest.singularity ? 1F : 0F);
            post.setUniform("Proximity", strongest.proximity);
            post.process(0F);
        }finally{
            // Runs even if the chain throws, so later rendering writes to the main target again.
            target.bindWrite(true);
        }
    }

    private static PostChain getChain(Minecraft minecraft, RenderTarget target){
        if(loadFailed) return null;
        try{
            // A new main target object forces a fresh chain; a size change alone only resizes the
            // existing one.
            if(chainTarget != target){
                closeChain();
                chain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(), target, OAWMod.id("shaders/post/blast_screen.json"));
                chainTarget = target;
            }
            if(chainWidth != target.width || chainHeight != target.height){
                chain.resize(target.width, target.height);
                chainWidth = target.width;
                chainHeight = target.height;
            }
            return chain;
        }catch(IOException | RuntimeException exception){
            closeChain();
            loadFailed = true;
            OAWMod.LOGGER.warn("Could not load heavy weapon screen effects", exception);
            return null;
        }
    }

    /**
     * Zeroing the stored size makes getChain resize the next chain it builds.
     */
    private static void closeChain(){
        if(chain != null) chain.close();
        chain = null;
        chainTarget = null;
        chainHeight = 0;
        chainWidth = 0;
    }

    private static void syncLevel(ClientLevel current){
        if(level == current) return;
        level = current;
        PULSES.clear();
    }
}
