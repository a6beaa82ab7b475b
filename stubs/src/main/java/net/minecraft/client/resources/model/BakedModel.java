// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.resources.model;

/** A block or item model; there are no baked quads here, every model is a full cube. */
public interface BakedModel {
    BakedModel CUBE = new BakedModel() {
    };
}
