// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/** Something GeckoLib animates: it registers its controllers and keeps their managers in its cache. */
public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The animation clock in whole ticks for the related object (stack, entity, block entity). */
    double getTick(Object relatedObject);
}
