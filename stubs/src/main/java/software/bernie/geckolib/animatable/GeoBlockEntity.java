// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.util.RenderUtil;

/** An animated BlockEntity: one animation manager per block entity. */
public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        BlockEntity be = (BlockEntity) this;
        return be.getLevel() != null ? be.getLevel().getGameTime() : RenderUtil.getCurrentTick();
    }

    /** Starts a triggerable animation (single-player: on the shared manager directly). */
    default void triggerAnim(@Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((BlockEntity) this).getBlockPos().asLong())
                .tryTriggerAnimation(controllerName, animName);
    }
}
