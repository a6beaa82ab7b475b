/*
 * Lets an empty unstable container item capture a spatial sphere and later release it. Capture
 * moves the sphere's payload into CapturedSpheres and writes only an id, radius, counts and
 * preview under KEY in the item's custom data. The right-click handlers pick a spawn center and
 * call deploy, which reads the payload back by that id. The payload stays in the store until a
 * sphere entity has been spawned, and a once-per-second refresh copies regenerated previews from
 * the store onto carried items.
 */
package com.quaberix.storage;

import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.util.SpherePreview;
import com.quaberix.util.TerrainEffects;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import rearth.oritech.item.UnstableContainerItem;

public final class SafeSphere {
    public static final String KEY = "oaw_captured_sphere";

    private SafeSphere() {}

    public static boolean filled(ItemStack stack) {
        return stack.getItem() instanceof UnstableContainerItem
                && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).contains(KEY);
    }

    /**
     * Excludes stacks carrying block-entity data as well as those already holding a sphere.
     */
    public static boolean empty(ItemStack stack) {
        return stack.getItem() instanceof UnstableContainerItem && !filled(stack)
                && !stack.has(DataComponents.BLOCK_ENTITY_DATA);
    }

    public static CompoundTag visual(ItemStack stack) {
        // Returns a copy of the KEY compound; a stack without it yields an empty tag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound(KEY);
    }

    private static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(KEY));
    }

    public static InteractionResult capture(SpatialSphereEntity sphere, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!empty(held)) return InteractionResult.PASS;
        // The client reports success without changing anything; only the server performs the
        // capture.
        if (player.level().isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer server) || !sphere.canStore()) return InteractionResult.FAIL;

        CompoundTag payload = sphere.captureData();
        // The full payload lives in server storage; the item keeps only its id plus display data.
        UUID id = CapturedSpheres.get(server.serverLevel()).put(payload);
        CompoundTag visual = new CompoundTag();
        visual.putUUID("Id", id);
        visual.putFloat("Radius", sphere.getRadius());
        visual.put("Preview", sphere.getDiorama().copy());
        visual.putInt("Blocks", payload.getList("Blocks", Tag.TAG_COMPOUND).size());
        visual.putInt("Entities", payload.getList("Entities", Tag.TAG_COMPOUND).size());
        // From a stack of several, one item becomes the filled container and the rest stay empty;
        // the filled one goes to the inventory, or is dropped if there is no room.
        ItemStack filled = held.copyWithCount(1);
        CustomData.update(DataComponents.CUSTOM_DATA, filled, tag -> tag.put(KEY, visual));

        if (held.getCount() == 1) player.setItemInHand(hand, filled);
        else {
            held.shrink(1);
            if (!player.getInventory().add(filled)) player.drop(filled, false);
        }
        sphere.stored();
        player.displayClientMessage(Component.translatable("message.oaw.safe_captured",
                visual.getInt("Blocks"), visual.getInt("Entities")), true);
        return InteractionResult.CONSUME;
    }

    public static void refreshPreviews(PlayerTickEvent.Post event) {
        // Runs every 20 ticks for each server player.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!filled(stack)) continue;
            CompoundTag visual = visual(stack);
            // Previews already at the current version are skipped; a missing Preview reads as
            // version 0 and so gets refreshed. Without an Id there is nothing to look up.
            if (visual.getCompound("Preview").getInt("Version") >= SpherePreview.VERSION || !visual.hasUUID("Id")) continue;
            CompoundTag payload = CapturedSpheres.get(player.serverLevel()).peek(visual.getUUID("Id"));
            if (payload == null) continue;
            // CapturedSpheres rebuilds this preview on load, so copying it brings the item's
            // preview up to date.
            CompoundTag preview = payload.getCompound("Preview");
            CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
                CompoundTag data = root.getCompound(KEY);
                data.put("Preview", preview.copy());
                root.put(KEY, data);
            });
        }
    }

    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!filled(event.getItemStack())) return;
        // Cancelled on both sides so the container's normal use does not run; only the server
        // deploys.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player) {
            // Centers the sphere on the block beside the clicked face, half a block above that
            // block's center.
            deploy(player, event.getHand(), Vec3.atCenterOf(event.getPos().relative(event.getFace())).add(0, .5, 0));
        }
    }

    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!filled(event.getItemStack())) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Vec3 eye = player.getEyePosition();
        // Casts a 3-block ray from the eyes. On a miss the center is the ray's end; on a hit it is
        // pulled back 0.6 blocks toward the player so it sits in front of the surface.
        Vec3 end = eye.add(player.getLookAngle().scale(3));
        BlockHitResult hit = player.level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 center = hit.getType() == HitResult.Type.MISS ? end
                : hit.getLocation().subtract(player.getLookAngle().scale(.6));
        deploy(player, event.getHand(), center);
    }

    private static void deploy(ServerPlayer player, InteractionHand hand, Vec3 center) {
        ItemStack stack = player.getItemInHand(hand);
        if (!filled(stack)) return;
        CompoundTag visual = visual(stack);
        if (!visual.hasUUID("Id")) return;
        var store = CapturedSpheres.get(player.serverLevel());
        CompoundTag payload = store.peek(visual.getUUID("Id"));
        // A payload missing from the store means the id is stale, so the item is emptied instead
        // of spawning anything.
        if (payload == null) {
            clear(stack);
            player.displayClientMessage(Component.translatable("message.oaw.safe_empty"), true);
            return;
        }
        // Shift from the captured origin to the new center, both floored to block coordinates.
        // Example: origin (10.5, 64.2, -3.7) gives (10, 64, -4), center (20.5, 70.5, 5.5) gives
        // (20, 70, 5), so delta is (10, 6, 9).
        BlockPos delta = BlockPos.containing(center).subtract(new BlockPos(
                (int) Math.floor(payload.getDouble("OriginX")), (int) Math.floor(payload.getDouble("OriginY")),
                (int) Math.floor(payload.getDouble("OriginZ"))));
        ListTag blocks = payload.getList("Blocks", Tag.TAG_COMPOUND);
        // Every shifted block must be inside world bounds and breakable by the player; any failure
        // aborts before the world, store or item changes.
        for (int i = 0; i < blocks.size(); i++) {
            BlockPos at = BlockPos.of(blocks.getCompound(i).getLong("Pos")).offset(delta);
            if (!player.serverLevel().isInWorldBounds(at)
                    || !TerrainEffects.mayBreak(player.serverLevel(), player, at,
                    player.level().getBlockState(at))) {
                player.displayClientMessage(Component.translatable("message.oaw.safe_no_space"), true);
                return;
            }
        }
        SpatialSphereEntity sphere = SpatialSphereEntity.fromCapture(player.serverLevel(), player, payload, center);
        // If spawning fails, both the stored payload and the filled item are kept.
        if (!player.serverLevel().addFreshEntity(sphere)) return;
        // Removed from the store only after the entity exists, so a failed deploy loses nothing.
        store.remove(visual.getUUID("Id"));
        // Mirrors capture: a single item is emptied in place; otherwise one emptied copy is split
        // off into the inventory, or dropped if there is no room.
        if (stack.getCount() == 1) clear(stack);
        else {
            ItemStack empty = stack.copyWithCount(1);
            clear(empty);
            stack.shrink(1);
            if (!player.getInventory().add(empty)) player.drop(empty, false);
        }
        player.displayClientMessage(Component.translatable("message.oaw.safe_released"), true);
    }
}
