// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import com.mojang.serialization.Codec;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.util.RenderUtil;

/**
 * An animated Item. Each stack gets an animatable id (a data component) so every stack has its own
 * animation manager; triggers address a stack by that id.
 */
public interface GeoItem extends GeoAnimatable {
    static void registerSyncedAnimatable(GeoAnimatable animatable) { GeoItemIds.SYNCED.add(animatable); }

    /** The stack's animatable id, or Long.MAX_VALUE when it has none yet. */
    static long getId(ItemStack stack) {
        Long id = stack.get(GeoItemIds.COMPONENT);
        return id == null ? Long.MAX_VALUE : id;
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        Long id = stack.get(GeoItemIds.COMPONENT);
        if (id == null) {
            id = GeoItemIds.NEXT.incrementAndGet();
            stack.set(GeoItemIds.COMPONENT, id);
        }
        return id;
    }

    @Override
    default double getTick(Object itemStack) { return RenderUtil.getCurrentTick(); }

    /** Starts a triggerable animation on the manager of the stack with that id (single-player: directly). */
    default void triggerAnim(@Nullable Entity relatedEntity, long instanceId, @Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }

    /** Hands the item's renderer provider to GeckoLib. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {}
}

final class GeoItemIds {
    static final Set<GeoAnimatable> SYNCED = ConcurrentHashMap.newKeySet();
    static final AtomicLong NEXT = new AtomicLong();
    static final DataComponentType<Long> COMPONENT = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("geckolib", "stack_animatable_id"),
            DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());
}
