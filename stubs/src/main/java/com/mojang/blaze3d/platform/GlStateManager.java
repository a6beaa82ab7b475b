// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.platform;

/** No GL: only the blend factor constants (with their GL values). */
public class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor {
        /**
         * Only four factors here, while Minecraft's enums also have DST_COLOR, CONSTANT_ALPHA and
         * others.
         */
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
