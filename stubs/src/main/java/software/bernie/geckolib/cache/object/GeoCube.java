// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

/** A baked box: six quads in model pixels, UVs already divided by the texture size. */
public record GeoCube(GeoQuad[] quads) {
    public record GeoVertex(Vector3f position, float u, float v) {}

    public record GeoQuad(GeoVertex[] vertices, Vector3f normal) {}
}
