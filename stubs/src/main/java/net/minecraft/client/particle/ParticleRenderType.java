// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

import org.jetbrains.annotations.Nullable;

/** Sets up the render state for a group of particles and starts the buffer they draw into. */
public interface ParticleRenderType {
    @Nullable
    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
