// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server side of a world. tick(): LevelTickEvent.Pre, game time +1, due scheduled block ticks, random block
 * ticks (3 per 4096 blocks per tick, like vanilla's default), each entity (EntityTickEvent.Pre, tick(),
 * EntityTickEvent.Post, then entityInside of the blocks it touches), block entity tickers, LevelTickEvent.Post.
 */
public class ServerLevel extends Level {
    /**
     * This is fixed here, while the real level reads the randomTickSpeed game rule each tick.
     */
    private static final int RANDOM_TICK_SPEED = 3;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.data.recipeManager = server.getRecipeManager();
        server.registerLevel(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * This checks only the build height; the real method also denies spawn-protected positions and
     * positions outside the world border.
     */
    @Override
    public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) { return isInWorldBounds(pos); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** All entities of the type matching the predicate, anywhere in this level. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e.getType() == type && predicate.test((T) e)) out.add((T) e);
        return out;
    }

    /** Adds the entity; each player in the level starts tracking it (a joining player, every other entity). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        // Tracking here starts at once for every player and entity pair in the level, whatever the
        // distance; the real server starts it when an entity comes within a player's tracking
        // range.
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p && e != entity) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
            if (entity instanceof ServerPlayer p && e != entity) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
        }
        return true;
    }

    /** Adds the entity with its riders unless one of their UUIDs is already here. */
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (entity.getPassengersAndSelf().anyMatch(e -> getEntity(e.getUUID()) != null)) return false;
        entity.getPassengersAndSelf().forEach(this::addFreshEntity);
        return true;
    }

    /** Records the particles a real server would send to nearby players; returns the number of players in the level. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        record(particles, new Particle(type, x, y, z, dx, dy, dz, speed, count));
        // This counts every player in the level, while the real method counts only the players
        // near enough to be sent the particles.
        return players().size();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, this));
        data.gameTime++;
        runScheduledTicks();
        runRandomTicks();
        for (Entity e : getAllEntities()) {
            if (e.isRemoved()) continue;
            EntityTickEvent.Pre pre = new EntityTickEvent.Pre(e);
            NeoForge.EVENT_BUS.post(pre);
            if (pre.isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            if (!e.isRemoved()) checkInsideBlocks(e);
        }
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        data.ticks.removeIf(t -> {
            if (t.triggerTick() > data.gameTime) return false;
            due.add(t);
            return true;
        });
        // Ticks are ordered by due tick, then by when they were scheduled; the real scheduler also
        // orders by tick priority and caps how many ticks run in one game tick.
        due.sort(Comparator.comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::seq));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    private void runRandomTicks() {
        List<BlockPos> picked = new ArrayList<>();
        for (Long2ObjectMap.Entry<BlockState> e : data.blocks.long2ObjectEntrySet()) {
            // Each randomly ticking block gets its own 3-in-4096 chance, which gives the same mean
            // as vanilla's 3 random picks per 16x16x16 section but not the same spread.
            if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < RANDOM_TICK_SPEED) picked.add(BlockPos.of(e.getLongKey()));
        }
        for (BlockPos pos : picked) {
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
        }
    }

    @SuppressWarnings("unchecked")
    private void tickBlockEntities() {
        for (BlockEntity be : blockEntities()) {
            if (be.isRemoved()) continue;
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (!(state.getBlock() instanceof EntityBlock block)) continue;
            // The ticker is asked for on every tick, whereas the real level gets it once when the
            // block entity is added.
            BlockEntityTicker<BlockEntity> ticker =
                    block.getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, pos, state, be);
        }
    }
}
