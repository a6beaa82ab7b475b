// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The game server: owns the levels (an overworld is created at construction), the registries and recipes,
 * and ticks: ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = RegistryAccess.fromClasspath();
    private final RecipeManager recipeManager = new RecipeManager(registryAccess);
    private int tickCount;

    /**
     * The real server takes many constructor arguments and creates all its levels on startup; this
     * one takes none and makes only an overworld.
     */
    public MinecraftServer() {
        new ServerLevel(this, Level.OVERWORLD);
    }

    /** Called by the ServerLevel constructor; a later level with the same key replaces the earlier one. */
    public void registerLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /**
     * This is a copy, whereas the real method returns a live view of the level map.
     */
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public int getTickCount() { return tickCount; }

    /**
     * This posts the events, counts the tick and ticks the levels; the real tick also saves, ticks
     * players and handles connections.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** One game tick. */
    public void tickServer() { tickServer(() -> true); }
}
