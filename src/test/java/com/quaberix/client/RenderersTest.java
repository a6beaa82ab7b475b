/*
 * Renders entities, block entities and items through the game's dispatchers into a recording
 * buffer source. It then compares the batches drawn, as render type name and vertex count, or
 * compares their vertex colours. buffers() clears earlier draws before each render, and drawn()
 * ends the batch so everything pending is recorded. Mixin handler methods are called by reflection
 * on a plain instance, with the arguments the injection would pass, to check the flame tint, the
 * pink module render type and the safe-sphere preview. The tests cover every custom entity and
 * block entity, weapon model changes with ammo and heat, and overlays for conditions and special
 * items.
 */
package com.quaberix.client;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.block.MultiblockMachineBlock;
import com.quaberix.entity.SentryTurretEntity;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWEntities;
import com.quaberix.registry.OAWItems;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.ConditionPayload;
import com.quaberix.weapon.system.AmmoSystem;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.resources.model.BakedModel;
import com.quaberix.entity.SpatialSphereEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import rearth.oritech.init.ItemContent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RenderersTest {
    static MultiBufferSource.BufferSource buffers() {
        var src = Minecraft.getInstance().renderBuffers().bufferSource();
        // All draws share one buffer source, so earlier records are cleared before each render.
        src.draws().clear();
        return src;
    }

    /** A render type's name, without its texture. */
    static String name(RenderType type) {
        // For example, "RenderType[solid:..." becomes "solid": the prefix is removed and
        // everything from the first colon on is dropped.
        return type.toString().replaceAll("RenderType\\[|:.*", "");
    }

    /** The drawn batches as "type name x vertex count". */
    static List<String> drawn(MultiBufferSource.BufferSource src) {
        // Ending the batch flushes buffered geometry so that it appears in draws().
        src.endBatch();
        return src.draws().stream().map(d -> name(d.type()) + " x" + d.mesh().vertices().size()).toList();
    }

    /** An instance of a mixin class, whose handlers the tests call as the injections would (no mixin runtime here). */
    static Object hooks(Class<?> mixin) throws ReflectiveOperationException {
        var ctor = mixin.getDeclaredConstructor();
        // setAccessible allows a non-public constructor to be used.
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    static List<String> draw(Entity e) {
        var src = buffers();
        // Draws the entity at the origin with yaw 0, partial tick 0.5 and a fixed packed light.
        Minecraft.getInstance().getEntityRenderDispatcher().render(e, 0, 0, 0, 0, 0.5f, new PoseStack(), src, 0xF000F0);
        return drawn(src);
    }

    /** Draws e with the flame's consumer passed through the flame mixin's handler, as its injection would: each batch's vertex colours. */
    static Map<String, Set<Integer>> drawWithFlameHook(Entity e) throws Exception {
        Class<?> mixin = Class.forName("com.quaberix.mixin.EntityRenderDispatcherMixin");
        Object hooks = hooks(mixin);
        var hook = mixin.getDeclaredMethod("oaw$bfgFlame", VertexConsumer.class, PoseStack.class, MultiBufferSource.class, Entity.class);
        hook.setAccessible(true);
        var src = buffers();
        PoseStack pose = new PoseStack();
        MultiBufferSource hooked = type -> {
            // Only the cutout block sheet buffer goes through the handler; every other type is
            // returned unchanged.
            if (type != Sheets.cutoutBlockSheet()) return src.getBuffer(type);
            try {
                return (VertexConsumer) hook.invoke(hooks, src.getBuffer(type), pose, src, e);
            } catch (ReflectiveOperationException x) {
                // The lambda cannot throw checked exceptions, so reflective failures are rethrown
                // unchecked.
                throw new IllegalStateException(x);
            }
        };
        Minecraft.getInstance().getEntityRenderDispatcher().render(e, 0, 0, 0, 0, 0.5f, pose, hooked, 0xF000F0);
        src.endBatch();
        Map<String, Set<Integer>> colours = new java.util.HashMap<>();
        // Groups every vertex colour by render type name, so a tint shows up as a colour other
        // than -1 in that batch.
        for (var d : src.draws()) colours.computeIfAbsent(name(d.type()), k -> new java.util.HashSet<>()).addAll(d.mesh().vertices().stream().map(v -> v.color).toList());
        return colours;
    }

    static List<String> draw(BlockPos pos) {
        var src = buffers();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(level().getBlockEntity(pos), 0.5f, new PoseStack(), src);
        return drawn(src);
    }

    static List<String> draw(ItemStack stack) {
        var src = buffers();
        // Renders in the first-person right-hand display context with a fixed packed light.
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 0xF000F0, 0,
                new PoseStack(), src, level(), 0);
        return drawn(src);
    }

    @Test
    void everyEntityAndBlockEntityDraws() {
        player();
        // Each entity type maps to its expected batch list, compared as the list's toString.
        var expected = Map.of(OAWEntities.ENERGY_PROJECTILE, "[oaw_orb x4]",
                OAWEntities.GRAVITY_ANOMALY, "[oaw_gravity_sphere x6656, oaw_orb x4, oaw_singularity x4]",
                OAWEntities.SPATIAL_SPHERE, "[oaw_singularity x4, oaw_shockwave x4, oaw_orb x4, solid x216]",
                OAWEntities.STASIS_FIELD, "[oaw_stasis_sphere x6656]", OAWEntities.WARP_PORTAL, "[oaw_portal x4, oaw_field x4]");
        expected.forEach((type, drawn) -> {
            player();
            // Each type is spawned at the same spot in front of the player and ticked twice before
            // it is drawn.
            Entity e = type.get().create(level());
            e.moveTo(0.5, 64, 4.5, 0, 0);
            level().addFreshEntity(e);
            ticks(2);
            assertEquals(drawn, draw(e).toString(), type.getId().toString());
        });
        ItemStack rifle = filled(OAWItems.SMART_RIFLE);
        var sentry = SentryTurretEntity.deploy(level(), player(), rifle, new Vec3(0.5, 64, 3.5), 0);
        // The sentry draws its own model passes, and the rifle it was deployed with goes through
        // the item renderer as the very same stack.
        assertEquals("[entity_translucent_cull x96, eyes x96, entity_translucent_cull x96, entity_translucent_emissive x96]",
                draw(sentry).toString());
        assertSame(rifle, Minecraft.getInstance().getItemRenderer().rendered().getLast().stack());
        BlockPos fab = new BlockPos(2, 64, 2);
        level().setBlock(fab, OAWBlocks.AMMUNITION_FABRICATOR.get().defaultBlockState(), 3);
        // Unassembled, the fabricator draws nothing; setting ASSEMBLED makes it draw its model in
        // two passes of 24 vertices.
        assertEquals(List.of(), draw(fab));
        level().setBlock(fab, level().getBlockState(fab).setValue(MultiblockMachineBlock.ASSEMBLED, true), 3);
        assertEquals(List.of("entity_translucent_cull x24", "eyes x24"), draw(fab));
        BlockPos fire = new BlockPos(4, 64, 2);
        level().setBlock(fire, OAWBlocks.BFG_FIRE.get().defaultBlockState(), 3);
        assertEquals(List.of("oaw_bfg_fire_block x24"), draw(fire));
        // The fire block's first vertex colour is the same value that the BFG flame tint shows in
        // the overlay test.
        assertEquals(0xFF72FF02, Minecraft.getInstance().renderBuffers().bufferSource().draws().get(0).mesh().vertices().get(0).color);
    }

    /** The glow pass colour of the held plasma rifle. */
    static int glow(ItemStack stack) {
        // draw records the batches, and then the first vertex colour of the first emissive batch
        // is read.
        draw(stack);
        return Minecraft.getInstance().renderBuffers().bufferSource().draws().stream()
                .filter(d -> d.type().toString().contains("emissive")).findFirst().orElseThrow().mesh().vertices().get(0).color;
    }

    @Test
    void weaponRendererHidesAmmoWhenEmptyAndGlowsWithHeat() {
        ItemStack gauss = filled(OAWItems.GAUSS_RIFLE);
        holding(gauss);
        assertEquals(List.of("entity_translucent_cull x168", "eyes x168"), draw(gauss));
        AmmoSystem.setLoaded(gauss, 0);
        // Emptying the magazine removes 24 vertices from each pass, from 168 to 144, which hides
        // the ammo part.
        assertEquals(List.of("entity_translucent_cull x144", "eyes x144"), draw(gauss));
        ItemStack plasma = filled(OAWItems.PLASMA_RIFLE);
        holding(plasma);
        assertEquals(0xFFA6A6A6, glow(plasma));
        input(true, false);
        input(false, false);
        // After one shot, the low byte of the glow colour rises above its cold value of 0xA6.
        assertTrue((glow(plasma) & 0xFF) > 0xA6, "heat raises the glow");
    }

    @Test
    void overlaysJoinedToTheRenderingTheyWereWrittenFor() throws Exception {
        player();
        var zombie = zombie(0.5, 4.5, 20);
        ClientFxTest.send(new ConditionPayload(zombie.getId(), ConditionPayload.BURNING, 40));
        // Under the BFG burning condition, only the entity_cutout batch is tinted, and the
        // creature's batch keeps the untinted -1.
        assertEquals(Map.of("entity_cutout_no_cull", Set.of(-1), "entity_cutout", Set.of(0xFF72FF02)), drawWithFlameHook(zombie),
                "BFG fire tints the flame, not the creature");
        var burning = zombie(2.5, 4.5, 20);
        burning.setRemainingFireTicks(100);
        // Ordinary fire leaves both batches at -1.
        assertEquals(Map.of("entity_cutout_no_cull", Set.of(-1), "entity_cutout", Set.of(-1)), drawWithFlameHook(burning));
        // The client's own view of a creature (the stand-in's client level shares the server's entity objects).
        var seen = net.minecraft.world.entity.EntityType.ZOMBIE.create(Minecraft.getInstance().level);
        // Frozen, the client-side zombie draws one 24-vertex batch. The next level frame then sets
        // the death shader with Progress 1 for the frost pass.
        ClientFxTest.send(new ConditionPayload(seen.getId(), ConditionPayload.FROZEN, 40));
        assertEquals(List.of("entity_cutout_no_cull x24"), draw(seen));
        RenderSystem.calls().clear();
        ClientFxTest.frame();
        assertTrue(RenderSystem.calls().contains("setShader oaw:death"), "frost pass drawn");
        assertEquals(1f, ((com.mojang.blaze3d.shaders.Uniform) OAWShaders.death.safeGetUniform("Progress")).floatValues()[0]);

        // The mixin config must list both client mixins, in this order.
        assertTrue(new String(getClass().getResourceAsStream("/oaw.mixins.json").readAllBytes()).contains("\"client\":[\"ItemRendererMixin\",\"EntityRenderDispatcherMixin\"]"));
        Class<?> mixin = Class.forName("com.quaberix.mixin.ItemRendererMixin");
        Object hooks = hooks(mixin);
        var pink = mixin.getDeclaredMethod("oaw$pinkModule", MultiBufferSource.class, ItemStack.class);
        pink.setAccessible(true);
        ItemStack module = OAWItems.MODIFIERS.stream().filter(m -> m.get().modifier() == OAWModifiers.TERRAIN_SAFEGUARD)
                .findFirst().orElseThrow().get().getDefaultInstance();
        var src = buffers();
        Minecraft.getInstance().getItemRenderer().render(module, ItemDisplayContext.GUI, false, new PoseStack(),
                (MultiBufferSource) pink.invoke(hooks, src, module), 0xF000F0, 0, BakedModel.CUBE);
        assertEquals(List.of("oaw_pink_mk1 x24"), drawn(src));

        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, OAWItems.SINGULARITY_CANNON.get().createFilledStack());
        // A dirt wall at z 12 gives the cannon's shot something to hit, and 18 ticks later a
        // SpatialSphereEntity must be found in the box below.
        fill(new BlockPos(-2, 64, 12), new BlockPos(2, 66, 12), Blocks.DIRT.defaultBlockState());
        input(true, false);
        input(false, false);
        ticks(18);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemContent.UNSTABLE_CONTAINER));
        // Using the unstable container on the sphere changes the held stack, which the safe-sphere
        // handler then renders.
        player.interactOn(level().getEntitiesOfClass(SpatialSphereEntity.class, new AABB(-5, 60, 5, 5, 70, 20)).get(0), InteractionHand.MAIN_HAND);
        var safe = mixin.getDeclaredMethod("oaw$safeSphere", ItemStack.class, ItemDisplayContext.class, boolean.class,
                PoseStack.class, MultiBufferSource.class, int.class, int.class, BakedModel.class, CallbackInfo.class);
        safe.setAccessible(true);
        // A cancellable CallbackInfo lets the test see whether the handler replaced the vanilla
        // render.
        CallbackInfo ci = new CallbackInfo("render", true);
        src = buffers();
        safe.invoke(hooks, player.getMainHandItem(), ItemDisplayContext.GUI, false, new PoseStack(), src, 0xF000F0, 0, BakedModel.CUBE, ci);
        assertTrue(ci.isCancelled());
        List<String> preview = drawn(src);
        // The preview draws the crystal first, then solid block geometry.
        assertTrue(preview.get(0).startsWith("oaw_crystal") && preview.get(1).startsWith("solid"), preview.toString());
    }
}
