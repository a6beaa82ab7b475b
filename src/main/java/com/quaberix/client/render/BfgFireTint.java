/*
 * Color-multiplying wrapper for vertex consumers: tint always wraps, while wrap does so only when
 * ConversionFx.isBurning reports the entity burning and otherwise returns the consumer unchanged.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.client.fx.ConversionFx;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.model.pipeline.VertexConsumerWrapper;

/** Multiplies vertex colors by COLOR. */
public final class BfgFireTint {
    /**
     * Channels are red 114, green 255 and blue 2, so green passes unchanged.
     */
    public static final int COLOR = (114 << 16) | (255 << 8) | 2;

    private BfgFireTint() {
    }

    /** Wraps a consumer only when the entity is burning. */
    public static VertexConsumer wrap(VertexConsumer vc, Entity entity) {
        return ConversionFx.isBurning(entity) ? tint(vc) : vc;
    }

    /** Unconditionally tints the consumer's vertex colors. */
    public static VertexConsumer tint(VertexConsumer vc) {
        return new VertexConsumerWrapper(vc) {
            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                // Integer math truncates: 200,200,200 becomes 89,200,1, and alpha passes through
                // untouched.
                parent.setColor(r * (COLOR >> 16) / 255,
                        g * ((COLOR >> 8) & 255) / 255,
                        b * (COLOR & 255) / 255, a);
                return this;
            }
        };
    }
}
