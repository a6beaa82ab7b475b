/*
 * Registers six entity types in the MISC category. Each sets a hitbox width and height, a client
 * tracking range in chunks, and the interval in ticks between position updates. Each build call
 * receives the full "oaw:" id matching its registry name. Four types are fire-immune; the
 * projectile and the turret are not.
 */
package com.quaberix.registry;

import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.GravityAnomalyEntity;
import com.quaberix.entity.SentryTurretEntity;
import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.entity.StasisFieldEntity;
import com.quaberix.entity.WarpPortalEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWEntities {

    /**
     * Types are constructed only when this register's registry event fires, using the suppliers
     * below.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "oaw");

    /**
     * An update interval of 1 sends position updates every tick, the most frequent setting here.
     * The shortest tracking range of the six is 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnergyProjectile>> ENERGY_PROJECTILE =
            ENTITIES.register("energy_projectile", () -> EntityType.Builder
                    .<EnergyProjectile>of(EnergyProjectile::new, MobCategory.MISC)
                    .sized(0.3f, 0.3f)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("oaw:energy_projectile"));

    /**
     * An interval of 10 ticks means one update every half second at 20 ticks per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GravityAnomalyEntity>> GRAVITY_ANOMALY =
            ENTITIES.register("gravity_anomaly", () -> EntityType.Builder
                    .<GravityAnomalyEntity>of(GravityAnomalyEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .clientTrackingRange(10)
                    .updateInterval(10)
                    .fireImmune()
                    .build("oaw:gravity_anomaly"));

    /**
     * The sphere has the largest cube hitbox of the six and updates once per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpatialSphereEntity>> SPATIAL_SPHERE =
            ENTITIES.register("spatial_sphere", () -> EntityType.Builder
                    .<SpatialSphereEntity>of(SpatialSphereEntity::new, MobCategory.MISC)
                    .sized(1.2f, 1.2f)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .fireImmune()
                    .build("oaw:spatial_sphere"));

    /**
     * The stasis field shares the sphere's one-second update interval but has a 1.0 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StasisFieldEntity>> STASIS_FIELD =
            ENTITIES.register("stasis_field", () -> EntityType.Builder
                    .<StasisFieldEntity>of(StasisFieldEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .fireImmune()
                    .build("oaw:stasis_field"));

    /**
     * An interval of 40 ticks means two seconds between position updates, the sparsest of the six.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WarpPortalEntity>> WARP_PORTAL =
            ENTITIES.register("warp_portal", () -> EntityType.Builder
                    .<WarpPortalEntity>of(WarpPortalEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(10)
                    .updateInterval(40)
                    .fireImmune()
                    .build("oaw:warp_portal"));

    /**
     * The turret's hitbox is 0.8 wide and 1.2 tall, and it updates every 2 ticks. Unlike the four
     * area entities, it can burn.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SentryTurretEntity>> SENTRY_TURRET =
            ENTITIES.register("sentry_turret", () -> EntityType.Builder
                    .<SentryTurretEntity>of(SentryTurretEntity::new, MobCategory.MISC)
                    .sized(0.8f, 1.2f)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("oaw:sentry_turret"));

    /**
     * The class is only a holder for static registry entries and is never instantiated.
     */
    private OAWEntities() {
    }
}
