// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.pipeline;

/** A framebuffer without GL: its size, and how often it was bound for writing. */
public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    private int writeBinds;

    protected RenderTarget(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Only counts the call; Minecraft's binds the framebuffer and may set the viewport.
     */
    public void bindWrite(boolean setViewport) {
        writeBinds++;
    }

    public int writeBinds() {
        return writeBinds;
    }
}
