// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/** No GL: every call updates a small recorded render state and is appended to {@link #calls()}. */
public final class RenderSystem {
    private static final List<String> CALLS = new ArrayList<>();
    private static final Map<Integer, ResourceLocation> TEXTURES = new HashMap<>();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    @Nullable private static ShaderInstance shader;
    private static boolean blend;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.ONE;
    private static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ZERO;

    private RenderSystem() {
    }

    /**
     * Only records the call, while Minecraft's RenderSystem issues the GL call, and most of these
     * methods first assert that they run on the render thread.
     */
    private static void log(String call) {
        if (CALLS.size() >= 20000) CALLS.subList(0, 10000).clear();
        CALLS.add(call);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
        log("setShader " + (shader == null ? "null" : shader.getName()));
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    public static void enableBlend() {
        blend = true;
        log("enableBlend");
    }

    public static void disableBlend() {
        blend = false;
        log("disableBlend");
    }

    public static void defaultBlendFunc() {
        // Sets only the colour factors, while Minecraft's defaultBlendFunc calls blendFuncSeparate
        // and also sets the alpha factors to ONE and ZERO.
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        srcFactor = src;
        dstFactor = dst;
        log("blendFunc " + src + " " + dst);
    }

    public static void enableCull() {
        cull = true;
        log("enableCull");
    }

    public static void disableCull() {
        cull = false;
        log("disableCull");
    }

    public static void depthMask(boolean write) {
        depthMask = write;
        log("depthMask " + write);
    }

    /**
     * Keeps the location itself, while Minecraft looks the texture up through the texture manager
     * and stores its GL id, which its getShaderTexture returns as an int.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        TEXTURES.put(unit, texture);
        log("setShaderTexture " + unit + " " + texture);
    }

    @Nullable
    public static ResourceLocation getShaderTexture(int unit) {
        return TEXTURES.get(unit);
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static boolean isDepthMaskEnabled() {
        return depthMask;
    }

    public static GlStateManager.SourceFactor blendSource() {
        return srcFactor;
    }

    public static GlStateManager.DestFactor blendDestination() {
        return dstFactor;
    }

    /** The recorded calls, oldest first. */
    public static List<String> calls() {
        return CALLS;
    }
}
