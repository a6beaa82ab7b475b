/*
 * Registers three block entity types under the "oaw" namespace through a deferred register. Each
 * supplier pairs a block entity constructor with the single block from OAWBlocks allowed to host
 * it. The suppliers run only when this register's registry event fires, so the OAWBlocks holders
 * must already be filled by then.
 */
package com.quaberix.registry;

import com.quaberix.block.entity.AmmunitionFabricatorBlockEntity;
import com.quaberix.block.entity.BfgFireBlockEntity;
import com.quaberix.block.entity.WeaponModificationStationBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWBlockEntities {

    /**
     * Entries are only collected here. Nothing exists in the game registry until this register is
     * attached and its event fires.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "oaw");

    /**
     * The fabricator's block entity is valid only on AMMUNITION_FABRICATOR, and build(null)
     * supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AmmunitionFabricatorBlockEntity>> AMMUNITION_FABRICATOR =
            BLOCK_ENTITIES.register("ammunition_fabricator",
                    () -> BlockEntityType.Builder.of(AmmunitionFabricatorBlockEntity::new,
                            OAWBlocks.AMMUNITION_FABRICATOR.get()).build(null));

    /**
     * The registry name is weapon_modification_station, although the field is named
     * MODIFICATION_STATION.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WeaponModificationStationBlockEntity>> MODIFICATION_STATION =
            BLOCK_ENTITIES.register("weapon_modification_station",
                    () -> BlockEntityType.Builder.of(WeaponModificationStationBlockEntity::new,
                            OAWBlocks.WEAPON_MODIFICATION_STATION.get()).build(null));

    /**
     * Bound to BFG_FIRE, so that fire block can hold its own per-position state.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BfgFireBlockEntity>> BFG_FIRE =
            BLOCK_ENTITIES.register("bfg_fire",
                    () -> BlockEntityType.Builder.of(BfgFireBlockEntity::new,
                            OAWBlocks.BFG_FIRE.get()).build(null));

    private OAWBlockEntities() {
    }
}
