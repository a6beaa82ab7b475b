// Stand-in host: the short example that does NeoForge's part of loading a mod and running a world; not NeoForge.
package host;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mods found beside META-INF/neoforge.mods.toml as a single-player client with its own server:
 * constructs each {@code @Mod} class (common, then client), posts the loading events in NeoForge's order,
 * loads the server config, hands the JEI plugins their registrations and opens an overworld with one player.
 */
public final class Host {
    /** The registry events, in the order they are posted. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            key("data_component_type"), key("block"), key("item"), key("block_entity_type"), key("entity_type"),
            key("menu"), key("recipe_type"), key("recipe_serializer"), key("creative_mode_tab"), key("mob_effect"),
            key("particle_type"), key("sound_event"));

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<ModContainer> containers = new ArrayList<>();
    public final List<Object> mods = new ArrayList<>();
    /** The registry events posted, each keeping its registry. */
    public final List<RegisterEvent> registered = new ArrayList<>();
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public Minecraft client;
    public JeiRuntime jei;
    public RegisterCapabilitiesEvent capabilities;
    public RegisterKeyMappingsEvent keys;
    public EntityRenderersEvent.RegisterRenderers renderers;
    public RegisterMenuScreensEvent screens;
    public RegisterGuiLayersEvent guiLayers;
    public RegisterClientExtensionsEvent clientExtensions;
    public RegisterShadersEvent shaders;
    public RegisterClientReloadListenersEvent reloadListeners;
    public RegisterParticleProvidersEvent particleProviders;
    public RegisterColorHandlersEvent.Block blockColors;

    private static ResourceKey<? extends Registry<?>> key(String path) {
        return ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace(path));
    }

    private static Host current;

    /** The host of this JVM, loaded on first use (the game loads once per run). */
    public static synchronized Host get() {
        if (current == null) {
            current = new Host();
            current.load(null);
        }
        return current;
    }

    /** Loads the mods, then the server config from {@code serverConfig} (defaults where it is null or absent). */
    public void load(Path serverConfig) {
        try {
            // The game's bootstrap: the vanilla registries exist before any mod is constructed.
            net.minecraft.server.Bootstrap.bootStrap();
            // Oritech, the other mod present, has its blocks and items in place before this one loads.
            java.util.Objects.requireNonNull(rearth.oritech.init.BlockContent.BLACK_HOLE_BLOCK);
            java.util.Objects.requireNonNull(rearth.oritech.init.ItemContent.UNSTABLE_CONTAINER);
            List<Class<?>> modClasses = scan(Mod.class);
            modClasses.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0,
                    b.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
            for (Class<?> modClass : modClasses) {
                String id = modClass.getAnnotation(Mod.class).value();
                ModContainer container = containers.stream().filter(c -> c.getModId().equals(id)).findFirst()
                        .orElseGet(() -> {
                            ModContainer made = new ModContainer(id);
                            containers.add(made);
                            return made;
                        });
                mods.add(modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container));
            }
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
                // Only the twelve registries in REGISTRY_ORDER get an event here, one at a time in
                // list order; NeoForge posts a RegisterEvent for every registry.
                registered.add(modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location()))));
            }
            modBus.post(new RegisterPayloadHandlersEvent());
            capabilities = modBus.post(new RegisterCapabilitiesEvent());
            // Setup events reach each listener in turn on this thread; NeoForge dispatches them to
            // mods in parallel and offers enqueueWork for steps that must run on the main thread.
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            keys = modBus.post(new RegisterKeyMappingsEvent());
            Minecraft mc = Minecraft.getInstance();
            mc.options.keyMappings = Stream.concat(Stream.of(mc.options.keyMappings), keys.getMappings().stream())
                    .toArray(net.minecraft.client.KeyMapping[]::new);
            blockColors = modBus.post(new RegisterColorHandlersEvent.Block());
            renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
            renderers.getEntityRenderers().forEach((t, p) -> net.minecraft.client.renderer.entity.EntityRenderers.register(
                    (net.minecraft.world.entity.EntityType) t, (net.minecraft.client.renderer.entity.EntityRendererProvider) p));
            renderers.getBlockEntityRenderers().forEach((t, p) -> net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                    (net.minecraft.world.level.block.entity.BlockEntityType) t, (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider) p));
            screens = modBus.post(new RegisterMenuScreensEvent());
            screens.getScreens().forEach((type, screen) -> net.minecraft.client.gui.screens.MenuScreens.register(type, (net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor) screen));
            guiLayers = modBus.post(new RegisterGuiLayersEvent());
            guiLayers.getOrder().stream().map(guiLayers.getLayers()::get).filter(java.util.Objects::nonNull).forEach(mc.gui.layers::add);
            clientExtensions = modBus.post(new RegisterClientExtensionsEvent());
            particleProviders = modBus.post(new RegisterParticleProvidersEvent());
            particleProviders.getSpriteSets().forEach((t, r) -> mc.particleEngine.register(
                    (net.minecraft.core.particles.ParticleType) t, (net.minecraft.client.particle.ParticleEngine.SpriteParticleRegistration) r));
            reloadListeners = modBus.post(new RegisterClientReloadListenersEvent());
            // Each listener runs once here, at load; in the game, registered reload listeners run
            // again on every resource reload.
            reloadListeners.getListeners().forEach(l -> l.reload(mc.getResourceManager()));
            shaders = modBus.post(new RegisterShadersEvent(mc.getResourceManager()));
            // Server configs are read once, before the world opens, from the given folder or else
            // from their defaults; NeoForge reads them from the world's serverconfig folder when
            // the server starts.
            for (ModContainer container : containers) {
                ModConfig config = container.getConfigs().get(ModConfig.Type.SERVER);
                if (config == null) continue;
                Path file = serverConfig == null ? null : serverConfig.resolve(config.getFileName());
                if (file != null && Files.exists(file)) config.getSpec().load(file);
                else config.getSpec().load("");
            }
            openWorld();
            // JEI loads its plugins once the client has joined a world and has its recipes.
            List<IModPlugin> plugins = new ArrayList<>();
            for (Class<?> plugin : scan(JeiPlugin.class)) {
                plugins.add((IModPlugin) plugin.getConstructor().newInstance());
            }
            jei = JeiRuntime.load(plugins.toArray(IModPlugin[]::new));
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("The mods could not be loaded", e);
        }
    }

    /** A server with an overworld, one player in it, and the client joined to it. */
    private void openWorld() {
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(level, "Dev");
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
        client = Minecraft.getInstance();
        ClientLevel clientLevel = new ClientLevel(level);
        client.setLevel(clientLevel);
        client.player = new LocalPlayer(clientLevel, player);
    }

    /** Runs the game loop: a server tick, then a client tick, {@code ticks} times. */
    public void run(int ticks) {
        // Server and client tick in strict turn on one thread here; in the game the integrated
        // server ticks on its own thread alongside the client.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** The classes annotated with {@code annotation} in the mod files (the roots holding META-INF/neoforge.mods.toml). */
    private static List<Class<?>> scan(Class<? extends java.lang.annotation.Annotation> annotation)
            throws java.io.IOException, ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = Host.class.getClassLoader();
        for (URL url : java.util.Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            List<String> names = new ArrayList<>();
            if (url.getProtocol().equals("jar")) {
                String jar = url.getPath().substring(5, url.getPath().indexOf('!'));
                try (JarFile file = new JarFile(new File(java.net.URLDecoder.decode(jar, java.nio.charset.StandardCharsets.UTF_8)))) {
                    file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Paths.get(java.net.URI.create(url.toString())).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            }
            for (String name : names) {
                if (name.contains("mixin/")) continue;
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (type.isAnnotationPresent(annotation)) found.add(type);
            }
        }
        return found;
    }

    public static void main(String[] args) {
        Host host = new Host();
        host.load(Paths.get("run", "serverconfig"));
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        host.run(ticks);
        for (RegisterEvent event : host.registered) {
            List<String> ids = new ArrayList<>();
            for (var id : event.getRegistry().keySet()) {
                if (!id.getNamespace().equals("minecraft")) ids.add(id.toString());
            }
            System.out.println(event.getRegistryKey().location() + ": " + ids.size() + " " + ids);
        }
        System.out.println("mods: " + host.mods.size() + ", JEI categories: " + host.jei.getCategories().size()
                + ", ticks run: " + host.server.getTickCount());
    }
}
