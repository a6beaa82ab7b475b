/*
 * Registers the mod's three blocks: two machines built on a shared property set, and a fire block
 * that is walk-through and light-emitting. machine() returns a fresh Properties object on each
 * call, so the station can add a light level without changing the fabricator's settings.
 */
package com.quaberix.registry;

import com.quaberix.block.AmmunitionFabricatorBlock;
import com.quaberix.block.BfgFireBlock;
import com.quaberix.block.WeaponModificationStationBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oaw");

    /**
     * Metal machine defaults are hardness 3.5 and blast resistance 6.0, and drops need the right
     * tool. noOcclusion and the false view and suffocation predicates let neighbours stay
     * rendered, and the block never blinds or suffocates an entity inside it.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(3.5f, 6.0f)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isViewBlocking((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false);
    }

    /**
     * Uses the shared machine properties unchanged.
     */
    public static final DeferredBlock<AmmunitionFabricatorBlock> AMMUNITION_FABRICATOR =
            BLOCKS.registerBlock("ammunition_fabricator", AmmunitionFabricatorBlock::new, machine());

    /**
     * Every state of this block emits light level 3.
     */
    public static final DeferredBlock<WeaponModificationStationBlock> WEAPON_MODIFICATION_STATION =
            BLOCKS.registerBlock("weapon_modification_station", WeaponModificationStationBlock::new,
                    machine().lightLevel(s -> 3));

    /**
     * The fire block is replaceable, has no collision, breaks instantly and drops nothing. It
     * receives random ticks, and every state emits light level 15.
     */
    public static final DeferredBlock<BfgFireBlock> BFG_FIRE =
            BLOCKS.registerBlock("bfg_fire", BfgFireBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_LIGHT_GREEN)
                            .replaceable()
                            .noCollission()
                            .noOcclusion()
                            .instabreak()
                            .randomTicks()
                            .lightLevel(s -> 15)
                            .noLootTable());

    private OAWBlocks() {
    }
}
