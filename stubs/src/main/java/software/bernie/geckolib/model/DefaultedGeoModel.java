// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * A model at the conventional paths: geo/&lt;kind&gt;/&lt;path&gt;.geo.json,
 * animations/&lt;kind&gt;/&lt;path&gt;.animation.json and textures/&lt;kind&gt;/&lt;path&gt;.png.
 */
public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    /**
     * These paths never change once built here, while GeckoLib's class also offers withAltModel,
     * withAltTexture and withAltAnimations to replace them.
     */
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    protected DefaultedGeoModel(ResourceLocation assetSubpath) {
        String path = assetSubpath.getPath();
        this.model = ResourceLocation.fromNamespaceAndPath(assetSubpath.getNamespace(), "geo/" + subtype() + "/" + path + ".geo.json");
        this.texture = ResourceLocation.fromNamespaceAndPath(assetSubpath.getNamespace(), "textures/" + subtype() + "/" + path + ".png");
        this.animation = ResourceLocation.fromNamespaceAndPath(assetSubpath.getNamespace(), "animations/" + subtype() + "/" + path + ".animation.json");
    }

    /** "item", "block" or "entity". */
    protected abstract String subtype();

    @Override
    public ResourceLocation getModelResource(T animatable) { return model; }

    @Override
    public ResourceLocation getTextureResource(T animatable) { return texture; }

    @Override
    public ResourceLocation getAnimationResource(T animatable) { return animation; }
}
