package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.storage.SafeSphere;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item render of the Safe Sphere: draws a preview entity of the stored
 * sphere. Previews are cached by sphere id and rebuilt when the preview
 * version changes; the cache is cleared on level change and keeps at most
 * 32 entries.
 */
public final class SafeSphereRenderer {
    /**
     * Insertion-ordered: compute on an existing key keeps its place, so eviction drops the first
     * inserted, not the least recently used.
     */
    private static final Map<UUID, SpatialSphereEntity> CACHE = new LinkedHashMap<>();
    private static ClientLevel level;
    private static int depth;
    private SafeSphereRenderer(){
    }

    public static void render(ItemStack stack, ItemDisplayContext view, PoseStack pose,
            MultiBufferSource buffer) {
        Minecraft mc = Minecraft.getInstance();
        // Previews belong to a level, so any level change, including to null, discards them all.
        if (level != mc.level) {
            level = mc.level;
            CACHE.clear();
        }
        if (level == null) return;
        CompoundTag visual = SafeSphere.visual(stack);
        if (!visual.hasUUID("Id")) return;
        UUID id = visual.getUUID("Id");
        // The cached preview is reused only while its diorama Version equals the stack's Preview
        // Version. Otherwise a fresh preview replaces it.
        SpatialSphereEntity preview = CACHE.compute(id, (k, v) -> v != null
                && v.getDiorama().getInt("Version") == visual.getCompound("Preview").getInt("Version")
                ? v : SpatialSphereEntity.preview(level, visual));
        // At most one entry is removed per call, which holds the cache at 32.
        if (CACHE.size() > 32) CACHE.remove(CACHE.keySet().iterator().next());
        // Returns before the push, so there is no pose to pop here.
        if (!(mc.getEntityRenderDispatcher().getRenderer(preview) instanceof SpatialSphereRenderer shell)) {
            return;
        }
        pose.pushPose();
        float scale = switch (view) {
            case GUI, FIXED -> 0.9f;
            case GROUND -> 0.5f;
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> 0.6f;
            default -> 0.7f;
        };
        // Views other than GUI/FIXED are lifted slightly.
        if (view != ItemDisplayContext.GUI && view != ItemDisplayContext.FIXED) {
            pose.translate(0.0, 0.08, 0.0);
        }
        pose.scale(scale, scale, scale);
        try {
            if (depth >= 2) {
                // Nested previews past this depth draw a plain sphere
                // instead of recursing further.
                if (OAWShaders.ready()) {
                    FxDraw.sphere(buffer.getBuffer(OAWRenderTypes.CRYSTAL), pose.last().pose(),
                            0, 0, 0, 0.5f, 0xA8C4FF, 1f, 24, 16);
                }
                return;
            }
            // Decremented in finally so a throwing nested render cannot leave the depth raised.
            // The outer finally pops the pose on every path, including the early return.
            depth++;
            try {
                shell.renderHeld(preview, pose, buffer, mc.getTimer().getGameTimeDeltaPartialTick(true));
            } finally {
                depth--;
            }
        } finally {
            pose.popPose();
        }
    }
}
