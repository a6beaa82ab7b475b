package com.quaberix.util;

/** Relative block coordinates stored in one packed integer. */
public final class SphereOffsets {
    private SphereOffsets() {}

    public static int pack(int x, int y, int z) {
        // Each axis takes 8 bits shifted by 128, so the range is -128..127. pack(1, -2, 3) = 129 |
        // 126<<8 | 131<<16.
        return (x + 128) | ((y + 128) << 8) | ((z + 128) << 16);
    }

    public static int unpack(int packed, int axis, int bits) {
        // Use bits = 8 to match pack.
        return ((packed >> (axis * bits)) & ((1 << bits) - 1)) - (1 << (bits - 1));
    }
}
