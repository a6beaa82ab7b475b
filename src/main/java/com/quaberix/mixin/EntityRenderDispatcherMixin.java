/*
 * Catches the vertex consumer local in renderFlame as it is stored and passes it, with the burning
 * entity, through BfgFireTint.wrap. The result replaces the local for the rest of that method.
 */
package com.quaberix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.client.render.BfgFireTint;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The flame on a creature burning with BFG fire draws in the BFG fire's green. */
@Mixin(value = EntityRenderDispatcher.class, remap = false)
class EntityRenderDispatcherMixin {

    /**
     * The parameters after the first capture renderFlame's own arguments, which is how the entity
     * reaches wrap.
     */
    @ModifyVariable(method = "renderFlame", at = @At("STORE"))
    private VertexConsumer oaw$bfgFlame(VertexConsumer consumer, PoseStack pose, MultiBufferSource buffers, Entity entity) {
        return BfgFireTint.wrap(consumer, entity);
    }
}
