/*
 * Checks that server-to-client effect payloads become visible output on the client: render types
 * drawn in a level frame, particles, entity state and camera rotation. frame() records what one
 * frame's AFTER_ENTITIES and AFTER_PARTICLES stages draw, send() delivers a payload to the host
 * player, and particles() counts live particles. Each assertion right after a send reads that
 * payload's effect at once. The second test covers particle types and lifetimes, the phase rifle's
 * highlight while use is held, and item tooltips.
 */
package com.quaberix.client;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.client.fx.ZapFx;
import com.quaberix.client.particle.EnergyParticle;
import com.quaberix.client.particle.GravityRingParticle;
import com.quaberix.network.*;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWItems;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import com.quaberix.storage.SafeSphere;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ClientFxTest {
    /** The render types drawn by one frame's level stages. */
    static List<RenderType> frame() {
        Minecraft mc = Minecraft.getInstance();
        var draws = mc.renderBuffers().bufferSource().draws();
        // Cleared first so that only this frame's draws are returned.
        draws.clear();
        for (var stage : List.of(RenderLevelStageEvent.Stage.AFTER_ENTITIES, RenderLevelStageEvent.Stage.AFTER_PARTICLES))
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, mc.getTimer(), mc.gameRenderer.getMainCamera()));
        return draws.stream().map(MultiBufferSource.BufferSource.Draw::type).toList();
    }

    static void send(CustomPacketPayload p) {
        // Payloads go to the host's own player, so they arrive on this client.
        PacketDistributor.sendToPlayer(host().player, p);
    }

    static int particles() {
        return Minecraft.getInstance().particleEngine.getParticles().size();
    }

    @Test
    void payloadsDrawWithShadersAndFallBackToParticles() {
        player();
        ticks(30);
        Minecraft mc = Minecraft.getInstance();
        var zombie = zombie(0.5, 4.5, 20);
        send(new BeamPayload(new Vec3(0.5, 65, 3), new Vec3(0.5, 65, 10), 0xFF0000, BeamPayload.RAIL));
        send(new EffectPayload(new Vec3(0.5, 65, 6), 0xFF0000, EffectPayload.ANTIMATTER_BURST, 2));
        send(new LockPayload(List.of(zombie.getId())));
        // One beam, one antimatter burst and one lock together draw all five effect render types
        // in a single frame.
        assertTrue(frame().containsAll(List.of(OAWRenderTypes.BEAM, OAWRenderTypes.SHOCKWAVE, OAWRenderTypes.ORB,
                OAWRenderTypes.FLARE, OAWRenderTypes.RETICLE)));
        // The blast also leaves a screen pulse, drawn after the frame and counted as one more
        // write bind of the main render target.
        int binds = mc.getMainRenderTarget().writeBinds();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(mc.getTimer()));
        assertEquals(binds + 1, mc.getMainRenderTarget().writeBinds(), "blast screen pulse drawn");
        // Clearing the lock and waiting 40 ticks lets every effect expire, so the next frame draws
        // nothing.
        send(new LockPayload(List.of()));
        ticks(40);
        assertEquals(List.of(), frame());

        mc.player.setXRot(0);
        send(new RecoilPayload(5, 2));
        // A recoil of 5 and 2 lifts the pitch from 0 to -5 and turns the yaw by 2. The yaw is then
        // reset so later steps start from 0.
        assertEquals(-5, mc.player.getXRot());
        assertEquals(2, mc.player.getYRot());
        mc.player.setYRot(0);

        send(new ZapPayload(zombie.getId(), 20));
        assertTrue(ZapFx.isZapped(zombie));
        send(new ConditionPayload(zombie.getId(), ConditionPayload.BURNING, 40));
        assertTrue(zombie.isOnFire());
        send(new ConditionPayload(zombie.getId(), ConditionPayload.DISRUPTOR, 0));
        assertTrue(frame().contains(OAWRenderTypes.DISRUPTOR_SHARD));
        // Cleared so that the snowflake check sees only particles from the frozen condition.
        mc.level.particles.clear();
        send(new ConditionPayload(zombie.getId(), ConditionPayload.FROZEN, 40));
        ticks(4);
        assertTrue(mc.level.particles.stream().anyMatch(p -> p.options() == net.minecraft.core.particles.ParticleTypes.SNOWFLAKE));

        mc.particleEngine.clearParticles();
        // The death effect removes the body from the client level and leaves 30 debris particles,
        // the count expected for CHUNKS.
        send(new DeathFxPayload(zombie.getId(), (byte) 0, 0xFF0000, 0, 0, 1));
        assertNull(mc.level.getEntity(zombie.getId()), "the body is gone on the client");
        assertEquals(30, particles(), "CHUNKS debris");

        var beam = OAWShaders.energyBeam;
        // Without the beam shader, the laser falls back to particles: there is no BEAM draw, and
        // 27 glow-line plus 4 spark particles appear instead.
        OAWShaders.energyBeam = null;
        try {
            mc.particleEngine.clearParticles();
            send(new BeamPayload(new Vec3(0.5, 65, 3), new Vec3(0.5, 65, 10), 0xFF0000, BeamPayload.LASER));
            assertFalse(frame().contains(OAWRenderTypes.BEAM));
            assertEquals(27 + 4, particles(), "glow line and sparks");
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests without
            // the shader.
            OAWShaders.energyBeam = beam;
        }
    }

    @Test
    void particlesPhaseSightAndTooltips() {
        player();
        ticks(1);
        Minecraft mc = Minecraft.getInstance();
        mc.particleEngine.clearParticles();
        for (var o : List.of(EnergyParticleOptions.spark(0xFF0000, 0.1f), EnergyParticleOptions.mote(0xFF0000, 0.1f),
                EnergyParticleOptions.ring(0xFF0000, 2)))
            mc.level.addParticle(o, 0.5, 65, 3, 0, 0.1, 0);
        // Spark and mote both become EnergyParticle and the ring becomes GravityRingParticle, in
        // the order they were added.
        assertEquals(List.of(EnergyParticle.class, EnergyParticle.class, GravityRingParticle.class),
                mc.particleEngine.getParticles().stream().map(Object::getClass).toList());
        ticks(1);
        // All three are still alive after one tick and gone after 31.
        assertEquals(3, particles());
        ticks(30);
        assertEquals(0, particles());

        holding(filled(OAWItems.PHASE_RIFLE));
        var zombie = zombie(0.5, 20.5, 20);
        ticks(1);
        KeyMapping.set(mc.options.keyUse.getKey(), true);
        ticks(1);
        // Holding use with the phase rifle makes the zombie glow, and releasing it clears the glow
        // a tick later.
        assertTrue(zombie.isCurrentlyGlowing());
        KeyMapping.set(mc.options.keyUse.getKey(), false);
        ticks(1);
        assertFalse(zombie.isCurrentlyGlowing());

        var safe = new ItemStack(rearth.oritech.init.ItemContent.UNSTABLE_CONTAINER);
        var visual = new CompoundTag();
        // The stored compound under SafeSphere.KEY holds a block count of 3 and no entity count.
        visual.putInt("Blocks", 3);
        var data = new CompoundTag();
        data.put(SafeSphere.KEY, visual);
        safe.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        java.util.function.Function<ItemStack, List<String>> lines = stack -> stack.getTooltipLines(
                Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertTrue(lines.apply(filled(OAWItems.GAUSS_RIFLE)).containsAll(List.of("Magazine: 20/20", "Mode: Semi-Auto")));
        assertTrue(lines.apply(OAWItems.MODIFIERS.get(0).get().getDefaultInstance())
                .contains("Fits: Gauss Rifle, Smart Rifle, Phase Rifle"));
        assertTrue(lines.apply(OAWItems.BASIC_ENERGY_CELL.get().createCharged()).contains("Energy: 100000/100000 RF"));
        // sublist(1, 3) skips the name line. With stored data, the two lines that follow report
        // the counts and the release hint, while a plain container shows just its name.
        assertEquals(List.of("Holds 3 blocks and 0 entities", "Use to release the contents"), lines.apply(safe).subList(1, 3));
        assertEquals(1, lines.apply(new ItemStack(rearth.oritech.init.ItemContent.UNSTABLE_CONTAINER)).size());
    }
}
