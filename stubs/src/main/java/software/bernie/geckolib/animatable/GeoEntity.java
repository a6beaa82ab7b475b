// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

/** An animated Entity: one animation manager per entity, clocked by its tickCount. */
public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) { return ((Entity) entity).tickCount; }
}
