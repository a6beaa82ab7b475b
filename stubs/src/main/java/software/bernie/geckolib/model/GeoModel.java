// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.model;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;

/** Where an animatable's geometry, texture and animations live, and how a pass animates the bones. */
public abstract class GeoModel<T extends GeoAnimatable> {
    @Nullable private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The baked model at that location; it becomes the model {@link #getBone} searches. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.getBakedModel(location);
        currentModel = model;
        return model;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    /** The named clip of this animatable's animation file, or null if there is none. */
    @Nullable
    public Animation getAnimation(T animatable, String name) {
        return GeckoLibCache.getAnimations(getAnimationResource(animatable)).get(name);
    }

    /** Resets the bones, runs every controller of the instance at the state's clock, then the custom hook. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        // This stub resets the pose and runs every controller on each call, and a missing TICK
        // counts as 0. GeckoLib's own GeoModel measures time from the manager's first tick and
        // skips a pass whose frame time has not moved.
        if (currentModel == null) getBakedModel(getModelResource(animatable));
        currentModel.resetPose();
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Double tick = state.getData(DataTickets.TICK);
        for (AnimationController<T> controller : manager.getAnimationControllers().values())
            controller.process(this, state, currentModel, tick == null ? 0 : tick);
        setCustomAnimations(animatable, instanceId, state);
    }

    /** Hook after the controllers have posed the bones. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}
}
