// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.model.geom;

/** The baked entity model layers: none here (no vanilla models). */
public class EntityModelSet {
}
