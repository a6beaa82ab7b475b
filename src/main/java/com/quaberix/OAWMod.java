/*
 * Serves as the mod's entry point, run once by the loader with the mod event bus. The constructor
 * attaches every deferred register to the mod bus and registers the server config. It then adds
 * mod-bus listeners for network payloads and capabilities, and game-bus listeners for weapons,
 * storage, effects and terrain. Last, it exposes items and machines to the Oritech energy API. The
 * private machineTypes list is read by both the energy registration and the item-capability
 * registration, so both cover the same block entity types.
 */
package com.quaberix;

import com.mojang.logging.LogUtils;
import com.quaberix.block.entity.MachineBlockEntity;
import com.quaberix.config.OAWConfig;
import com.quaberix.effect.DisintegrationEffect;
import com.quaberix.network.ConditionPayload;
import com.quaberix.network.OAWNetwork;
import com.quaberix.registry.OAWBlockEntities;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWComponents;
import com.quaberix.registry.OAWCreativeTabs;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWEntities;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWMenus;
import com.quaberix.registry.OAWParticles;
import com.quaberix.registry.OAWRecipes;
import com.quaberix.registry.OAWSounds;
import com.quaberix.storage.SafeSphere;
import com.quaberix.util.DeathEffects;
import com.quaberix.util.TerrainEffects;
import com.quaberix.weapon.WeaponServerHandler;
import com.quaberix.weapon.system.ConversionEffects;
import com.quaberix.weapon.system.ProjectileTerrain;
import com.quaberix.weapon.types.KineticManipulator;
import com.quaberix.weapon.types.MassAlteration;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

import rearth.oritech.api.energy.EnergyApi;

@Mod(OAWMod.MODID)
public final class OAWMod {

    public static final String MODID = "oaw";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deferred registers must be attached to the mod bus here, before the loader fires its
     * registration events, or their entries are never created.
     */
    public OAWMod(IEventBus modBus, ModContainer container) {
        OAWComponents.COMPONENTS.register(modBus);
        OAWBlocks.BLOCKS.register(modBus);
        OAWItems.ITEMS.register(modBus);
        OAWBlockEntities.BLOCK_ENTITIES.register(modBus);
        OAWEntities.ENTITIES.register(modBus);
        OAWMenus.MENUS.register(modBus);
        OAWRecipes.TYPES.register(modBus);
        OAWRecipes.SERIALIZERS.register(modBus);
        OAWCreativeTabs.TABS.register(modBus);
        OAWEffects.EFFECTS.register(modBus);
        OAWParticles.PARTICLES.register(modBus);
        OAWSounds.SOUNDS.register(modBus);

        // A SERVER config is loaded for each world rather than once at game start.
        container.registerConfig(ModConfig.Type.SERVER, OAWConfig.SPEC);

        // These two go on the mod bus because payload and capability registration are mod-loading
        // events, not in-game events.
        modBus.addListener(OAWNetwork::register);
        modBus.addListener(OAWMod::registerCapabilities);

        // Everything from here on is on the game bus and reacts to in-world events.
        NeoForge.EVENT_BUS.addListener(WeaponServerHandler::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(WeaponServerHandler::onToss);
        NeoForge.EVENT_BUS.addListener(WeaponServerHandler::onLogout);

        NeoForge.EVENT_BUS.addListener(SafeSphere::rightClickBlock);
        NeoForge.EVENT_BUS.addListener(SafeSphere::rightClickItem);
        NeoForge.EVENT_BUS.addListener(SafeSphere::refreshPreviews);
        NeoForge.EVENT_BUS.addListener(MassAlteration::onFall);
        NeoForge.EVENT_BUS.addListener(MassAlteration::onLevelTick);
        NeoForge.EVENT_BUS.addListener(DisintegrationEffect::onDeath);
        // LOWEST priority makes DeathEffects run after listeners at normal priority, such as
        // DisintegrationEffect::onDeath, on the same death event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, DeathEffects::onDeath);
        NeoForge.EVENT_BUS.addListener(DeathEffects::onServerTick);
        NeoForge.EVENT_BUS.addListener(KineticManipulator::onLevelTick);
        NeoForge.EVENT_BUS.addListener(ProjectileTerrain::tick);
        NeoForge.EVENT_BUS.addListener(ConversionEffects::tickFire);

        // Re-sync the current condition state when a player starts tracking an afflicted target.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.StartTracking event) -> {
            // Only server players tracking a living entity get packets; any other pairing is
            // ignored.
            if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof LivingEntity living) {
                MobEffectInstance frost = living.getEffect(OAWEffects.FROZEN);
                if (frost != null) {
                    PacketDistributor.sendToPlayer(player, new ConditionPayload(living.getId(), ConditionPayload.FROZEN, frost.getDuration()));
                }
                int cryo = ConversionEffects.cryoStage(living);
                // Frozen outranks the cryo stage, so a stage is sent only when no FROZEN effect is
                // present. Stage 1 maps to CRYO_STAGE_1 and any higher stage to CRYO_STAGE_2; for
                // example, stage 2 with no frost sends CRYO_STAGE_2 with duration 0.
                if (frost == null && cryo > 0) {
                    PacketDistributor.sendToPlayer(player, new ConditionPayload(living.getId(), cryo == 1 ? ConditionPayload.CRYO_STAGE_1 : ConditionPayload.CRYO_STAGE_2, 0));
                }
                MobEffectInstance stun = living.getEffect(OAWEffects.STUNNED);
                if (stun != null) {
                    PacketDistributor.sendToPlayer(player, new ConditionPayload(living.getId(), ConditionPayload.STUNNED, stun.getDuration()));
                }
                if (ConversionEffects.isBurning(living)) {
                    // isBurning yields no remaining time, so a fixed 40-tick duration is sent
                    // instead.
                    PacketDistributor.sendToPlayer(player, new ConditionPayload(living.getId(), ConditionPayload.BURNING, 40));
                }
            }
        });
        // Datapack sync fires on reload and on player join, and each time drops the TerrainEffects
        // cache.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> TerrainEffects.clearCache());

        registerOritechEnergy();
    }

    /** Expose weapons, energy cells and machines to the Oritech energy API. */
    private static void registerOritechEnergy() {
        // Each item is passed as a method reference to its supplier, so the item itself is only
        // resolved when the API asks for it.
        OAWItems.weapons().forEach(it -> EnergyApi.ITEM.registerForItem(it::get));
        OAWItems.energyCells().forEach(it -> EnergyApi.ITEM.registerForItem(it::get));
        machineTypes().forEach(EnergyApi.BLOCK::registerBlockEntity);
    }

    /**
     * Holds one entry today; every entry must produce a MachineBlockEntity, because
     * registerCapabilities casts each type to that.
     */
    private static List<Supplier<BlockEntityType<?>>> machineTypes() {
        return List.of(OAWBlockEntities.AMMUNITION_FABRICATOR::get);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (Supplier<BlockEntityType<?>> type : machineTypes()) {
            // SidedInvWrapper exposes the block entity's own per-side slot rules as the item
            // handler for the queried side.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, (BlockEntityType<MachineBlockEntity>) type.get(),
                    (be, side) -> new SidedInvWrapper(be, side));
        }
    }

    /**
     * Builds a location in this mod's namespace, e.g. id("fire") gives oaw:fire.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
