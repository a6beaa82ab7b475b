// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client, headless: made on first getInstance(). A test joins a world by {@link #setLevel} and assigning
 * {@link #player}; {@link #tick()} runs one client tick (tick events, key bindings, camera, particles).
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final net.minecraft.client.gui.Gui gui = new net.minecraft.client.gui.Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    @Nullable public Entity crosshairPickEntity;

    /**
     * A fixed 854x480 window with GUI scale 2; in the game the scale follows the window size and
     * the GUI scale option.
     */
    private final Window window = new Window(854, 480, 2.0);
    private final RenderTarget mainRenderTarget = new MainTarget(854, 480);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = ClasspathResourceManager.of(PackType.CLIENT_RESOURCES);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final BlockEntityWithoutLevelRenderer blockEntityWithoutLevelRenderer;
    private final ItemRenderer itemRenderer;
    @Nullable private ClientPacketListener connection;

    private Minecraft() {
        instance = this;
        particleEngine = new ParticleEngine(null, textureManager);
        entityRenderDispatcher = new EntityRenderDispatcher(() -> new EntityRendererProvider.Context(
                getEntityRenderDispatcher(), getItemRenderer(), blockRenderer, resourceManager, font));
        entityRenderDispatcher.camera = gameRenderer.getMainCamera();
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(() -> new BlockEntityRendererProvider.Context(
                getBlockEntityRenderDispatcher(), blockRenderer, getItemRenderer(), getEntityRenderDispatcher(), font));
        blockEntityWithoutLevelRenderer = new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels);
        itemRenderer = new ItemRenderer(blockEntityWithoutLevelRenderer);
    }

    public static synchronized Minecraft getInstance() {
        // The first call builds the client; in the game it is built once at startup and
        // getInstance only returns it.
        return instance != null ? instance : new Minecraft();
    }

    /** Enters (or, with null, leaves) a world: the particle engine and the connection follow the level. */
    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
        connection = level == null ? null : new ClientPacketListener(level);
        if (level == null) player = null;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        timer.updatePauseState(isPaused());
    }

    /** One client tick: player sync, ClientTickEvent.Pre, key bindings (outside screens), camera, particles, ClientTickEvent.Post. */
    public void tick() {
        if (player != null) player.sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        timer.updatePauseState(isPaused());
        if (screen == null && player != null) handleKeybinds();
        if (player != null && level != null) {
            CameraType type = options.getCameraType();
            // The game sets the camera up on each rendered frame; here it is set up once per tick.
            gameRenderer.getMainCamera().setup(level, player, !type.isFirstPerson(), type.isMirrored(), timer.getGameTimeDeltaPartialTick(true));
            pick();
        }
        if (level != null && !isPaused()) particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** As GameRenderer.pick: the entity under the crosshair within entity reach (3 blocks, 5 in creative), not behind blocks. */
    private void pick() {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition(1.0F);
        net.minecraft.world.phys.Vec3 to = level.clip(new net.minecraft.world.level.ClipContext(eye,
                eye.add(player.getViewVector(1.0F).scale(player.isCreative() ? 5.0 : 3.0)),
                net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, player)).getLocation();
        var hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(level, player, eye, to,
                new net.minecraft.world.phys.AABB(eye, to).inflate(1.0), e -> e.getId() != player.getId() && !e.isSpectator() && e.isPickable(), 0.0F);
        crosshairPickEntity = hit == null ? null : hit.getEntity();
    }

    /**
     * Only events are posted; unlike the game, no attack, block breaking or item use follows.
     */
    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        }
        while (options.keyUse.consumeClick()) {
            // Every hand gets an event unless one is cancelled; in the game a hand whose
            // interaction or item use succeeds also ends the loop.
            for (InteractionHand hand : InteractionHand.values()) {
                InputEvent.InteractionKeyMappingTriggered e = NeoForge.EVENT_BUS.post(
                        new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
                if (e.isCanceled()) break;
            }
        }
    }

    public boolean isPaused() {
        // Any open pause screen pauses here; the game also requires a single-player server that is
        // not open to LAN.
        return screen != null && screen.isPauseScreen();
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
