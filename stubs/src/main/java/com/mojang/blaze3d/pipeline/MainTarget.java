// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    /**
     * Unlike the real class, this creates no GL framebuffer.
     */
    public MainTarget(int width, int height) {
        super(width, height);
    }
}
