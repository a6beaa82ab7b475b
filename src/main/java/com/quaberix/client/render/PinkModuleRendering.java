package com.quaberix.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.modifier.ModifierItem;
import com.quaberix.modifier.OAWModifiers;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;

/**
 * Swaps the render type of a Terrain Safeguard module for one that draws
 * with the module tint shader, keeping the original type's format, mode
 * and state. The derived types are cached per original render type.
 */
public final class PinkModuleRendering {
    /**
     * Keyed by instance identity: each distinct parent type gets one derived type, built once and
     * reused.
     */
    private static final Map<RenderType, RenderType> TYPES = new IdentityHashMap<>();
    private PinkModuleRendering(){
    }

    public static RenderType type(ItemStack stack, RenderType parent) {
        // Other items, other modifiers, or a missing tint shader get the parent type unchanged.
        if (!(stack.getItem() instanceof ModifierItem item)
                || item.modifier() != OAWModifiers.TERRAIN_SAFEGUARD
                || OAWShaders.moduleTint == null) return parent;
        return TYPES.computeIfAbsent(parent, base -> new RenderType("oaw_pink_mk1",
                base.format(), base.mode(), 1536, false, true, () -> {
            base.setupRenderState();
            // Set after the base setup so it overrides whatever shader the base installed.
            RenderSystem.setShader(() -> OAWShaders.moduleTint);
        }, base::clearRenderState) {});
    }
}
