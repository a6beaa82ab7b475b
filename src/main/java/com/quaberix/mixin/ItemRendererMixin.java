/*
 * Two hooks on ItemRenderer.render. At the head, a stack that SafeSphere reports as filled is
 * drawn by SafeSphereRenderer, and the vanilla render is cancelled. Otherwise the buffer source
 * argument is replaced by one that sends each requested render type through
 * PinkModuleRendering.type before fetching the buffer.
 */
package com.quaberix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quaberix.client.render.PinkModuleRendering;
import com.quaberix.client.render.SafeSphereRenderer;
import com.quaberix.storage.SafeSphere;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Item rendering: a filled safe sphere shows its sphere's preview; the Terrain Safeguard module draws tinted. */
@Mixin(value = ItemRenderer.class, remap = false)
class ItemRendererMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void oaw$safeSphere(ItemStack stack, ItemDisplayContext view, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, BakedModel model, CallbackInfo ci) {
        if (SafeSphere.filled(stack)) {
            SafeSphereRenderer.render(stack, view, pose, buffers);
            // Cancelling skips the vanilla model render entirely, so the preview takes the item's
            // place instead of drawing over it.
            ci.cancel();
        }
    }

    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource oaw$pinkModule(MultiBufferSource buffers, ItemStack stack) {
        // The lambda wraps the caller's source, so every later getBuffer in render asks for the
        // type that PinkModuleRendering picks for this stack.
        return type -> buffers.getBuffer(PinkModuleRendering.type(stack, type));
    }
}
