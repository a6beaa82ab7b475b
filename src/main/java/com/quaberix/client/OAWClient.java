/*
 * Hooks the client side of the mod into NeoForge. The constructor subscribes static handlers to
 * two buses. Handlers on the mod bus run once during loading and bind registry entries to key
 * mappings, renderers, screens, HUD layers, item extensions, shaders, colours and particles.
 * Handlers on the game bus run every tick or frame for input, screen effects, living-entity
 * rendering and tooltips. At render time, renderOverlays draws a creature a second time through
 * FrostFx's wrapped buffer, and the static overlaid flag stops that nested draw from being
 * intercepted again.
 */
package com.quaberix.client;

import com.quaberix.OAWMod;
import com.quaberix.block.entity.AmmunitionFabricatorBlockEntity;
import com.quaberix.client.fx.BlastScreenFx;
import com.quaberix.client.fx.ConversionFx;
import com.quaberix.client.fx.DeathFx;
import com.quaberix.client.fx.FrostFx;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.client.fx.PhaseVision;
import com.quaberix.client.fx.ZapFx;
import com.quaberix.client.hud.SentryHudLayer;
import com.quaberix.client.hud.WeaponHudLayer;
import com.quaberix.client.particle.EnergyParticle;
import com.quaberix.client.render.BfgFireRenderer;
import com.quaberix.client.render.BfgFireTint;
import com.quaberix.client.render.EnergyProjectileRenderer;
import com.quaberix.client.render.GravityAnomalyRenderer;
import com.quaberix.client.render.MachineGeoRenderer;
import com.quaberix.client.render.SentryTurretRenderer;
import com.quaberix.client.render.SpatialSphereRenderer;
import com.quaberix.client.render.StasisFieldRenderer;
import com.quaberix.client.render.WarpPortalRenderer;
import com.quaberix.client.render.WeaponTintTextures;
import com.quaberix.client.screen.AmmunitionFabricatorScreen;
import com.quaberix.client.screen.WeaponModificationStationScreen;
import com.quaberix.registry.OAWBlockEntities;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWEntities;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWMenus;
import com.quaberix.storage.SafeSphere;
import com.quaberix.weapon.WeaponItem;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.registries.DeferredItem;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/**
 * With dist CLIENT, the loader builds this class only on the physical client, so these client-only
 * renderer and screen classes are never loaded on a dedicated server.
 */
@Mod(value = "oaw", dist = Dist.CLIENT)
public final class OAWClient {
    public OAWClient(IEventBus modBus, net.neoforged.fml.ModContainer container) {
        modBus.addListener(OAWKeys::register);
        modBus.addListener(OAWClient::registerItemProperties);
        modBus.addListener(OAWClient::registerGuiLayers);
        modBus.addListener(OAWClient::registerRenderers);
        modBus.addListener(OAWClient::registerScreens);
        modBus.addListener(OAWClient::registerClientExtensions);
        modBus.addListener(OAWShaders::register);
        modBus.addListener(BlastScreenFx::registerReload);
        modBus.addListener(WeaponTintTextures::registerReload);
        modBus.addListener(OAWClient::registerFireColor);
        modBus.addListener(EnergyParticle::registerProviders);

        // Game-bus listeners: each handler's event type comes from its parameter type, and
        // tick/render pairs share state inside their own effect classes.
        NeoForge.EVENT_BUS.addListener(ClientInputHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientInputHandler::onInteractionKey);
        NeoForge.EVENT_BUS.addListener(ClientInputHandler::onComputeFov);
        NeoForge.EVENT_BUS.addListener(com.quaberix.client.fx.FxManager::tick);
        NeoForge.EVENT_BUS.addListener(com.quaberix.client.fx.FxManager::render);
        NeoForge.EVENT_BUS.addListener(ConversionFx::tick);
        NeoForge.EVENT_BUS.addListener(ConversionFx::render);
        NeoForge.EVENT_BUS.addListener(FrostFx::tick);
        NeoForge.EVENT_BUS.addListener(FrostFx::render);
        NeoForge.EVENT_BUS.addListener(BlastScreenFx::tick);
        NeoForge.EVENT_BUS.addListener(BlastScreenFx::render);
        NeoForge.EVENT_BUS.addListener(ZapFx::tick);
        NeoForge.EVENT_BUS.addListener(ZapFx::render);
        NeoForge.EVENT_BUS.addListener(PhaseVision::tick);
        // LOWEST priority makes ZapFx::preRender run after listeners of the same event at default
        // priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ZapFx::preRender);
        NeoForge.EVENT_BUS.addListener(ZapFx::postRender);
        NeoForge.EVENT_BUS.addListener(DeathFx::tick);
        NeoForge.EVENT_BUS.addListener(DeathFx::render);
        // The explicitly typed lambda hands a concrete event to the generic renderOverlays, which
        // captures the entity type so the renderer call type-checks.
        NeoForge.EVENT_BUS.addListener((RenderLivingEvent.Pre<?, ?> event) -> renderOverlays(event));
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            // Stacks that are not filled spheres keep their normal tooltip.
            if (!SafeSphere.filled(event.getItemStack())) return;
            // The two counts fill the translation's arguments. For example, Blocks=12 and
            // Entities=3 give arguments 12 and 3. A missing key reads as 0.
            CompoundTag v = SafeSphere.visual(event.getItemStack());
            event.getToolTip().add(Component.translatable("tooltip.oaw.safe_contents",
                v.getInt("Blocks"), v.getInt("Entities"))
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            event.getToolTip().add(Component.translatable("tooltip.oaw.safe_release")
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        });

        // Supplies NeoForge's generic configuration screen as this mod's config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Reentrancy guard for renderOverlays. It is true only while the frosted re-render is running,
     * so the Pre event that this nested render fires passes through untouched.
     */
    private static boolean overlaid;

    /** Draws a frozen creature again through the frost overlay. */
    private static <T extends LivingEntity> void renderOverlays(RenderLivingEvent.Pre<T, ?> event) {
        T entity = event.getEntity();
        MultiBufferSource frost = FrostFx.wrap(event.getMultiBufferSource(), entity);
        // An identical return from wrap means no frost applies, so normal rendering continues.
        // While overlaid is set, returning here stops endless recursion.
        if (overlaid || frost == event.getMultiBufferSource()) return;
        // Cancelling the original render means the entity is drawn once, through the frost buffer,
        // and not twice.
        event.setCanceled(true);
        overlaid = true;
        try {
            event.getRenderer().render(entity, entity.getYRot(), event.getPartialTick(), event.getPoseStack(),
                frost, event.getPackedLight());
        } finally {
            // Resetting in finally matters: if render threw and the flag stayed true, every later
            // frost overlay would be skipped.
            overlaid = false;
        }
    }

    private static void registerFireColor(RegisterColorHandlersEvent.Block event) {
        // Returns the same colour for every position and tint index of the fire block.
        event.register((state, level, pos, tint) -> BfgFireTint.COLOR,
            OAWBlocks.BFG_FIRE.get());
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Weapon HUD draws above the hotbar; the sentry HUD draws above the crosshair.
        event.registerAbove(VanillaGuiLayers.HOTBAR, OAWMod.id("weapon_hud"), new WeaponHudLayer());
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, OAWMod.id("sentry_hud"), new SentryHudLayer());
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(OAWEntities.ENERGY_PROJECTILE.get(), EnergyProjectileRenderer::new);
        event.registerBlockEntityRenderer(OAWBlockEntities.BFG_FIRE.get(), BfgFireRenderer::new);
        // The renderer factory ignores the context. It takes the model name plus a predicate on
        // the block entity's assembled state.
        event.registerBlockEntityRenderer(OAWBlockEntities.AMMUNITION_FABRICATOR.get(),
            ctx -> new MachineGeoRenderer<>("ammunition_fabricator", AmmunitionFabricatorBlockEntity::isAssembled));
        event.registerBlockEntityRenderer(OAWBlockEntities.MODIFICATION_STATION.get(), ctx -> new MachineGeoRenderer.Station());
        event.registerEntityRenderer(OAWEntities.GRAVITY_ANOMALY.get(), GravityAnomalyRenderer::new);
        event.registerEntityRenderer(OAWEntities.SPATIAL_SPHERE.get(), SpatialSphereRenderer::new);
        event.registerEntityRenderer(OAWEntities.STASIS_FIELD.get(), StasisFieldRenderer::new);
        event.registerEntityRenderer(OAWEntities.WARP_PORTAL.get(), WarpPortalRenderer::new);
        event.registerEntityRenderer(OAWEntities.SENTRY_TURRET.get(), SentryTurretRenderer::new);
    }

    /**
     * Each factory is bound to a single menu type, so its menu already has that type's concrete
     * menu class.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(OAWMenus.AMMUNITION_FABRICATOR.get(),
            (menu, inventory, title) -> new AmmunitionFabricatorScreen(menu, inventory, title));
        event.register(OAWMenus.MODIFICATION_STATION.get(),
            (menu, inventory, title) -> new WeaponModificationStationScreen(menu, inventory, title));
    }

    private static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Shared extension: the main hand gets the crossbow-hold pose, and null for the off hand
        // leaves the default pose.
        IClientItemExtensions twoHanded = new IClientItemExtensions() {
            @Override
            public net.minecraft.client.model.HumanoidModel.ArmPose getArmPose(
                net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.InteractionHand hand, ItemStack stack) {
                return hand == net.minecraft.world.InteractionHand.MAIN_HAND
                    ? net.minecraft.client.model.HumanoidModel.ArmPose.CROSSBOW_HOLD : null;
            }
        };
        // Non-Geo weapons share one extension; Geo weapons each get their own renderer below
        net.minecraft.world.item.Item[] weapons = OAWItems.weapons().stream()
            .map(h -> (net.minecraft.world.item.Item) h.get())
            .filter(i -> !(i instanceof software.bernie.geckolib.animatable.GeoItem))
            .toArray(net.minecraft.world.item.Item[]::new);
        // Skips registration when every weapon is a Geo item and the array would be empty.
        if (weapons.length > 0) event.registerItem(twoHanded, weapons);

        // Each Geo weapon needs its own extension because getCustomRenderer must capture that
        // specific item.
        for (DeferredItem<? extends WeaponItem> holder : OAWItems.weapons()) {
            net.minecraft.world.item.Item item = holder.get();
            if (!(item instanceof software.bernie.geckolib.animatable.GeoItem)) continue;
            event.registerItem(new IClientItemExtensions() {
                @Override
                public net.minecraft.client.model.HumanoidModel.ArmPose getArmPose(
                    net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.InteractionHand hand, ItemStack stack) {
                    return hand == net.minecraft.world.InteractionHand.MAIN_HAND
                        ? net.minecraft.client.model.HumanoidModel.ArmPose.CROSSBOW_HOLD : null;
                }

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Looks up the item's Geo renderer through its render provider on each call.
                    return GeoRenderProvider.of(item).getGeoItemRenderer();
                }
            }, item);
        }
    }

    private static void registerItemProperties(FMLClientSetupEvent event) {
        // enqueueWork defers ItemProperties registration to the main thread instead of the
        // parallel setup worker.
        event.enqueueWork(() -> {
            for (DeferredItem<? extends net.minecraft.world.item.Item> item : java.util.List.of(
                OAWItems.FERROMAGNETIC_ROUND, OAWItems.RAILGUN_ROD, OAWItems.SMART_ROUND, OAWItems.PHASE_ROUND, OAWItems.PLASMA_CELL)) {
                // The count property equals stack size, so five rounds report 5, which lets item
                // models choose variants by quantity.
                net.minecraft.client.renderer.item.ItemProperties.register(item.get(), OAWMod.id("count"),
                    (stack, level, entity, seed) -> stack.getCount());
            }
        });
    }
}
