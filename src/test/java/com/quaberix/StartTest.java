/*
 * Start-up tests against the one loaded game from TestGame.host. They count what the mod put in
 * each registry and check the server config spec, the network payloads, the capabilities and the
 * energy lookups. They also check the creative tab's contents, how config values read before and
 * after a load, and the client registrations. All of them read the same loaded game, so the
 * expected counts change whenever an entry is added to or removed from a registry.
 */
package com.quaberix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.config.OAWConfig;
import com.quaberix.item.EnergyCellItem;
import com.quaberix.registry.OAWBlockEntities;
import com.quaberix.registry.OAWCreativeTabs;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import host.Host;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.LocalNetwork;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

import rearth.oritech.api.energy.EnergyApi;

class StartTest {

    @Test
    void loadFillsEveryRegisterAndSetsUpConfigPayloadsCapabilitiesAndEnergy() {
        Host host = TestGame.host();
        Map<String, Integer> counts = new TreeMap<>();
        for (RegisterEvent event : host.registered) {
            // Only ids in the oaw namespace count, so vanilla and library entries in the same
            // registry are left out; the key is the registry's path, such as "item".
            int n = (int) event.getRegistry().keySet().stream().filter(id -> id.getNamespace().equals("oaw")).count();
            counts.put(event.getRegistryKey().location().getPath(), n);
        }
        // Every register event the host recorded adds a key, even with a count of zero, so the
        // expected map must list exactly those registries. Order does not matter, because map
        // equality compares contents only.
        assertEquals(Map.ofEntries(Map.entry("block", 3), Map.entry("item", 66), Map.entry("block_entity_type", 3),
                Map.entry("entity_type", 6), Map.entry("menu", 2), Map.entry("recipe_type", 1),
                Map.entry("recipe_serializer", 1), Map.entry("creative_mode_tab", 1), Map.entry("mob_effect", 5),
                Map.entry("particle_type", 3), Map.entry("sound_event", 14), Map.entry("data_component_type", 8)), counts);
        // The first mod container must hold the mod's spec as its SERVER config.
        assertEquals(OAWConfig.SPEC, host.containers.get(0).getConfigs().get(ModConfig.Type.SERVER).getSpec());
        // Exactly nine payload types in the oaw namespace must be registered with the local
        // network.
        assertEquals(9, LocalNetwork.registrations().keySet().stream().filter(id -> id.getNamespace().equals("oaw")).count());
        // The fabricator's block entity type must expose the block item handler capability; the
        // automation test uses it from every side.
        assertTrue(host.capabilities.isBlockRegistered(Capabilities.ItemHandler.BLOCK, OAWBlockEntities.AMMUNITION_FABRICATOR.get()));
        // The energy API must find an energy storage on a weapon stack and on an energy cell
        // stack.
        assertNotNull(EnergyApi.ITEM.find(new ItemStack(OAWItems.RAILGUN.get())));
        assertNotNull(EnergyApi.ITEM.find(new ItemStack(OAWItems.BASIC_ENERGY_CELL.get())));
    }

    @Test
    void creativeTabListsFilledWeaponsAmmoChargedCellsModulesAndMachines() {
        TestGame.host();
        List<ItemStack> items = OAWCreativeTabs.MAIN.get().getDisplayItems();
        // The expected size is these counts added up: 20 plus the number of modifier items.
        assertEquals(10 + 5 + 3 + OAWItems.MODIFIERS.size() + 2, items.size());
        for (ItemStack stack : items) {
            if (stack.getItem() instanceof WeaponItem weapon) {
                var stats = weapon.stats(stack);
                // Weapons must be listed full: energy at capacity and, where the weapon uses a
                // magazine, the magazine loaded to its size. stack.toString() names the failing
                // stack.
                assertEquals(stats.energyCapacity(), EnergySystem.get(stack), stack.toString());
                if (stats.usesMagazine()) assertEquals(stats.magazineSize(), AmmoSystem.getLoaded(stack));
            } else if (stack.getItem() instanceof EnergyCellItem cell) {
                // Energy cells must be listed fully charged.
                assertEquals(cell.capacity(), EnergySystem.get(stack));
            }
        }
        // The last entry is the weapon modification station.
        assertEquals(OAWItems.WEAPON_MODIFICATION_STATION.get(), items.get(items.size() - 1).getItem());
    }

    @Test
    void serverConfigReadsDefaultsBeforeLoadAndLoadedValuesAfter() {
        try {
            // With the spec unloaded, the getters must give defaults: block destruction on, and 64
            // energy per tick.
            OAWConfig.SPEC.unload();
            assertTrue(OAWConfig.b(OAWConfig.BLOCK_DESTRUCTION));
            assertEquals(64, OAWConfig.i(OAWConfig.FABRICATOR_ENERGY_PER_TICK));
            OAWConfig.SPEC.load("""
                    [general]
                    blockDestruction = false
                    [machines.ammunition_fabricator]
                    energyPerTick = 99
                    [weapons.railgun]
                    fireRate = 500.0
                    """);
            assertFalse(OAWConfig.b(OAWConfig.BLOCK_DESTRUCTION));
            assertEquals(99, OAWConfig.i(OAWConfig.FABRICATOR_ENERGY_PER_TICK));
            // A fire rate of 500 must read back as 20 or less, so the loaded value is not passed
            // through unchecked.
            assertTrue(OAWConfig.d(OAWConfig.RAILGUN.fireRate) <= 20.0);
        } finally {
            // The finally block loads the spec again even when an assertion fails, so later tests
            // find it loaded.
            OAWConfig.SPEC.load("");
        }
    }

    @Test
    void clientLoadRegistersKeysRenderersScreensLayersParticlesShadersAndExtensions() {
        Host host = TestGame.host();
        // Key mappings are listed in registration order: reload, then fire mode.
        assertEquals(List.of("key.oaw.reload", "key.oaw.fire_mode"),
                host.keys.getMappings().stream().map(k -> k.getName()).toList());
        // Six entity renderers and three block entity renderers, matching in number the six entity
        // types and three block entity types counted above.
        assertEquals(6, host.renderers.getEntityRenderers().size());
        assertEquals(3, host.renderers.getBlockEntityRenderers().size());
        assertEquals(2, host.screens.getScreens().size());
        assertEquals(2, host.guiLayers.getLayers().size());
        assertEquals(3, host.particleProviders.getSpriteSets().size());
        assertEquals(1, host.blockColors.getColors().size());
        assertEquals(2, host.reloadListeners.getListeners().size());
        // The mod's shaders must be ready once the client has loaded.
        assertTrue(com.quaberix.client.fx.OAWShaders.ready());
        // The plasma cell must have an item property registered under the mod's id "count".
        assertNotNull(net.minecraft.client.renderer.item.ItemProperties.getProperty(
                new ItemStack(OAWItems.PLASMA_CELL.get()), OAWMod.id("count")));
        assertNotNull(net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.of(OAWItems.RAILGUN.get()));
        // The mod container must offer a config screen factory.
        assertTrue(host.containers.get(0).getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
