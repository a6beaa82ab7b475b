/*
 * Fires a spatial sphere from the singularity cannon into a dirt wall and captures it in an
 * unstable container. The sphere is then deployed elsewhere, checking the container's filled and
 * empty states and the CapturedSpheres entry keyed by the stored Id. The refusals covered are a
 * sphere that is too young, no room to deploy, and a stale copy of an already-deployed container.
 * sphere() builds the scene, useOnTop() clicks a block's top face, and lastMessage() reads the key
 * of the newest action bar message.
 */
package com.quaberix.storage;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.registry.OAWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import rearth.oritech.init.ItemContent;

class SafeSphereTest {
    /**
     * The middle block of the dirt wall that sphere() fills at x -2..2, y 64..66, z 12.
     */
    static final BlockPos WALL = new BlockPos(0, 65, 12);

    /** A sphere shot by the player's cannon into a dirt wall, {@code ticks} old; the player then holds an empty container. */
    static SpatialSphereEntity sphere(ServerPlayer player, int ticks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, OAWItems.SINGULARITY_CANNON.get().createFilledStack());
        fill(new BlockPos(-2, 64, 12), new BlockPos(2, 66, 12), Blocks.DIRT.defaultBlockState());
        // A press and a release in the same tick fire one shot before ticks ages the sphere.
        input(true, false);
        input(false, false);
        ticks(ticks);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemContent.UNSTABLE_CONTAINER));
        // get(0) throws if no sphere lies within 2 blocks of WALL.
        return level().getEntitiesOfClass(SpatialSphereEntity.class, new AABB(WALL).inflate(2)).get(0);
    }

    /** Right-clicks the top of {@code pos} with the held item, through the game mode's block interaction. */
    static InteractionResult useOnTop(ServerPlayer player, BlockPos pos) {
        // The hit point is the centre of the block's top face.
        return player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    static String lastMessage(ServerPlayer player) {
        var all = player.actionBarMessages;
        // The cast requires the newest message to be translatable.
        return ((TranslatableContents) all.get(all.size() - 1).getContents()).getKey();
    }

    @Test
    void capturedSphereIsStoredAndDeployedElsewhere() {
        host();
        ServerPlayer player = player();
        SpatialSphereEntity sphere = sphere(player, 18);
        // An 18-tick-old sphere is captured: it is removed, and the wall block it held goes with
        // it.
        assertEquals(InteractionResult.CONSUME, player.interactOn(sphere, InteractionHand.MAIN_HAND));
        assertTrue(sphere.isRemoved());
        assertTrue(level().getBlockState(WALL).isAir());
        ItemStack filled = player.getMainHandItem();
        assertTrue(SafeSphere.filled(filled));
        // The Id in the stack's visual tag keys the stored entry; peek is non-null while the
        // capture is held.
        var id = SafeSphere.visual(filled).getUUID("Id");
        assertNotNull(CapturedSpheres.get(level()).peek(id));

        // Deploying frees the stored entry and empties the container. Breaking the new sphere puts
        // dirt at (0, 65, -8), the same height as WALL.
        assertEquals(InteractionResult.SUCCESS, useOnTop(player, new BlockPos(0, 63, -8)));
        assertTrue(SafeSphere.empty(player.getMainHandItem()));
        assertNull(CapturedSpheres.get(level()).peek(id));
        SpatialSphereEntity deployed = level().getEntitiesOfClass(SpatialSphereEntity.class, new AABB(0, 60, -12, 1, 70, -4)).get(0);
        deployed.hurt(player.damageSources().playerAttack(player), 1000);
        assertTrue(level().getBlockState(new BlockPos(0, 65, -8)).is(Blocks.DIRT));
    }

    @Test
    void refusalsAndPreviewRefresh() {
        host();
        ServerPlayer player = player();
        SpatialSphereEntity sphere = sphere(player, 5);
        // At 5 ticks old the capture fails and the container stays empty; after 13 more ticks, 18
        // in all, it succeeds.
        assertEquals(InteractionResult.FAIL, player.interactOn(sphere, InteractionHand.MAIN_HAND));
        assertTrue(SafeSphere.empty(player.getMainHandItem()));
        ticks(13);
        player.interactOn(sphere, InteractionHand.MAIN_HAND);
        ItemStack filled = player.getMainHandItem();
        var id = SafeSphere.visual(filled).getUUID("Id");

        // Rolls the preview Version back to 1; 20 ticks later it reads 2, so the outdated preview
        // on the stack is rewritten.
        CustomData.update(DataComponents.CUSTOM_DATA, filled, tag -> tag.getCompound(SafeSphere.KEY).getCompound("Preview").putInt("Version", 1));
        ticks(20);
        assertEquals(2, SafeSphere.visual(filled).getCompound("Preview").getInt("Version"));

        // Near the top of the world there is no room, so the container stays filled and the entry
        // stays stored.
        useOnTop(player, new BlockPos(0, 318, 0));
        assertEquals("message.oaw.safe_no_space", lastMessage(player));
        assertTrue(SafeSphere.filled(filled));
        assertNotNull(CapturedSpheres.get(level()).peek(id));

        // The copy is taken before the real container is deployed; its Id is then no longer
        // stored, so using the copy reports safe_empty and turns it empty.
        ItemStack stale = filled.copy();
        useOnTop(player, new BlockPos(0, 63, -8));
        player.setItemInHand(InteractionHand.MAIN_HAND, stale);
        useOnTop(player, new BlockPos(0, 63, 8));
        assertEquals("message.oaw.safe_empty", lastMessage(player));
        assertTrue(SafeSphere.empty(stale));
    }
}
