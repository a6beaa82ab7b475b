// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animatable.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoItem;

/** Gives the renderer of a GeoItem; {@link #of(Item)} asks the item once (createGeoRenderer) and keeps it. */
public interface GeoRenderProvider {
    @Nullable
    default BlockEntityWithoutLevelRenderer getGeoItemRenderer() { return null; }

    static GeoRenderProvider of(Item item) {
        return GeoRenderProviders.CACHE.computeIfAbsent(item, it -> {
            GeoRenderProvider[] found = {GeoRenderProviders.NONE};
            if (it instanceof GeoItem geoItem) geoItem.createGeoRenderer(provider -> found[0] = provider);
            return found[0];
        });
    }
}

final class GeoRenderProviders {
    static final GeoRenderProvider NONE = new GeoRenderProvider() {};
    static final Map<Item, GeoRenderProvider> CACHE = new ConcurrentHashMap<>();
}
