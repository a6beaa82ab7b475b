// Stand-in for Minecraft 1.21.1 (net.minecraft) + NeoForge level hooks: written from the mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * A plain world: block states and block entities by position, entities by id, scheduled block ticks,
 * game time, game rules. Sounds, particles and client-only effects are recorded in public lists, not played.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    /**
     * The build range is the same for every dimension here, while in Minecraft it comes from the
     * dimension type, so the nether and the end run from 0 to 256.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final int MAX_RECORDED = 4096;

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /** The world contents; a client view of a server level shares this object. */
    protected final WorldData data;

    // ---- what was "played" (recorded, newest last, capped)
    public record Sound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz, double speed, int count) {}
    public record Effect(String kind, BlockPos pos, int data) {}
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Effect> effects = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.data = new WorldData(registryAccess);
    }

    /** A view of another level's world (same blocks, entities and time), e.g. the client level of a single-player game. */
    protected Level(Level sharedWith, boolean isClientSide) {
        this.dimension = sharedWith.dimension;
        this.isClientSide = isClientSide;
        this.data = sharedWith.data;
    }

    protected static final class WorldData {
        public final Long2ObjectMap<BlockState> blocks = new Long2ObjectLinkedOpenHashMap<>();
        public final Long2ObjectMap<BlockEntity> blockEntities = new Long2ObjectLinkedOpenHashMap<>();
        public final Map<Integer, Entity> entities = new LinkedHashMap<>();
        public final List<ScheduledTick> ticks = new ArrayList<>();
        public final GameRules gameRules = new GameRules();
        public final RegistryAccess registryAccess;
        @Nullable public RecipeManager recipeManager;
        @Nullable public DamageSources damageSources;
        public long gameTime;
        public long tickSeq;

        WorldData(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }
    }

    protected record ScheduledTick(BlockPos pos, Block block, long triggerTick, long seq) {}

    protected static <T> void record(List<T> list, T entry) {
        synchronized (list) {
            if (list.size() >= MAX_RECORDED) list.remove(0);
            list.add(entry);
        }
    }

    // ================================================================ general

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    public long getGameTime() { return data.gameTime; }
    public GameRules getGameRules() { return data.gameRules; }
    public RegistryAccess registryAccess() { return data.registryAccess; }

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }

    public DamageSources damageSources() {
        if (data.damageSources == null) data.damageSources = new DamageSources(registryAccess());
        return data.damageSources;
    }

    public RecipeManager getRecipeManager() {
        if (data.recipeManager == null) data.recipeManager = new RecipeManager(registryAccess());
        return data.recipeManager;
    }

    /**
     * Always null in this stub, even for a server-side level, which in Minecraft returns its
     * server.
     */
    @Nullable
    @Override
    public MinecraftServer getServer() { return null; }

    public boolean isInWorldBounds(BlockPos pos) {
        // An x or z of exactly -30,000,000 counts as outside here, while Minecraft admits it and
        // excludes only 30,000,000 and beyond.
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    public int getMinBuildHeight() { return MIN_Y; }
    public int getMaxBuildHeight() { return MAX_Y; }

    /** Every in-bounds position is loaded in this stand-in. */
    public boolean hasChunkAt(BlockPos pos) { return isInWorldBounds(pos); }

    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    // ================================================================ blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = data.blocks.get(pos.asLong());
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Replaces the state: the old state's onRemove runs (dropping its block entity when the block changes), a block
     * entity is created for a new EntityBlock, the new state's onPlace runs, then (unless UPDATE_KNOWN_SHAPE) the
     * neighbours re-shape themselves. Returns false when nothing changed or pos is out of the world.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        if (state.isAir()) data.blocks.remove(at.asLong()); else data.blocks.put(at.asLong(), state);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, at, state, moved);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(at);
        if (getBlockState(at) != state) return true; // onRemove replaced it again
        if (state.hasBlockEntity()) {
            BlockEntity be = data.blockEntities.get(at.asLong());
            if (be != null && be.getType().isValid(state)) {
                be.setBlockState(state);
            } else {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (created != null) setBlockEntity(created);
            }
        }
        if (!isClientSide) state.onPlace(this, at, old, moved);
        // Unlike Minecraft, no sendBlockUpdated, updateNeighborsAt or indirect neighbour-shape
        // update follows, whatever the UPDATE_CLIENTS and UPDATE_NEIGHBORS flags say; only the
        // direct re-shaping below runs.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            state.updateNeighbourShapes(this, at, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block (its fluid stays), dropping its items as ItemEntities when dropBlock. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // The break event is recorded for every block here, fire included, while Minecraft skips
        // it for fire blocks.
        levelEvent(null, 2001, pos, Block.getId(state));
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (changed) gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(entity, state));
        return changed;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        return destroyBlock(pos, dropBlock, entity, 512);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = data.blockEntities.get(pos.asLong());
        return be == null || be.isRemoved() ? null : be;
    }

    /** Adds (or replaces) the block entity at its position, binds it to this level and calls its onLoad. */
    public void setBlockEntity(BlockEntity be) {
        // Unlike Minecraft, the block entity is stored even when the state at its position has no
        // block entity or the position is outside the world.
        BlockEntity old = data.blockEntities.put(be.getBlockPos().asLong(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = data.blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    /** Neighbour-change reactions (neighborChanged) are not modelled: no block here reacts to them. */
    public void updateNeighborsAt(BlockPos pos, Block block) {}

    /** Client sync: the client view shares this world, so only the call is recorded. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        record(effects, new Effect("block_updated", pos.immutable(), flags));
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        record(effects, new Effect("destroy_progress", pos.immutable(), progress));
    }

    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int eventData) {
        record(effects, new Effect("level_event:" + type, pos.immutable(), eventData));
    }

    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
        record(effects, new Effect("game_event:" + event.unwrapKey().map(k -> k.location().toString()).orElse("?"), pos.immutable(), 0));
    }

    /** True when no block collision shape (full cubes) overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // The entity argument is ignored here, and collidable entities and the world border, which
        // Minecraft also checks, are not considered.
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX - 1.0E-7); x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY - 1.0E-7); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ - 1.0E-7); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return false;
                }
        return true;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- scheduled block ticks

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return new LevelTickAccess<>() {
            @Override public boolean hasScheduledTick(BlockPos pos, Block block) {
                for (ScheduledTick t : data.ticks) if (t.block() == block && t.pos().equals(pos)) return true;
                return false;
            }
            @Override public int count() { return data.ticks.size(); }
        };
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // A tick already scheduled for this block and position is added again here, while
        // Minecraft drops such a duplicate.
        data.ticks.add(new ScheduledTick(pos.immutable(), block, data.gameTime + delay, data.tickSeq++));
    }

    // ================================================================ entities

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || data.entities.containsKey(entity.getId())) return false;
        for (Entity e : data.entities.values()) if (!e.isRemoved() && e.getUUID().equals(entity.getUUID())) return false;
        data.entities.put(entity.getId(), entity);
        return true;
    }

    /** All live entities (removed ones are dropped). */
    public Iterable<Entity> getAllEntities() {
        data.entities.values().removeIf(Entity::isRemoved);
        return new ArrayList<>(data.entities.values());
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = data.entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e.getType() == type && e.getBoundingBox().intersects(box) && predicate.test((T) e)) out.add((T) e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box) && predicate.test(clazz.cast(e))) out.add(clazz.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Calls entityInside of every block the entity's bounding box touches. */
    protected void checkInsideBlocks(Entity entity) {
        AABB bb = entity.getBoundingBox().deflate(1.0E-7);
        for (int x = Mth.floor(bb.minX); x <= Mth.floor(bb.maxX); x++)
            for (int y = Mth.floor(bb.minY); y <= Mth.floor(bb.maxY); y++)
                for (int z = Mth.floor(bb.minZ); z <= Mth.floor(bb.maxZ); z++) {
                    if (entity.isRemoved()) return;
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = getBlockState(p);
                    if (!s.isAir()) s.entityInside(this, p, entity);
                }
    }

    // ================================================================ recorded effects

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(sounds, new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * This is recorded on either side, while in Minecraft only a client level plays a local sound
     * and a server level does nothing.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    /**
     * This is recorded on either side, while in Minecraft a server level ignores addParticle and
     * only a client level shows it.
     */
    public void addParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        record(particles, new Particle(options, x, y, z, vx, vy, vz, 0, 1));
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        record(particles, new Particle(options, x, y, z, vx, vy, vz, 0, 1));
    }

    // ================================================================ explosions

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /**
     * A simple explosion: unless interaction is NONE (or MOB with mobGriefing off) it breaks blocks within the radius
     * whose blast resistance the decaying blast beats (each drops with chance 1/radius); entities within twice the
     * radius are hurt and pushed like vanilla (full exposure assumed); optional fire on the cleared cells.
     */
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator damageCalculator,
                             double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
                             ParticleOptions smallParticles, ParticleOptions largeParticles, Holder<SoundEvent> sound) {
        Vec3 center = new Vec3(x, y, z);
        List<BlockPos> toBlow = new ArrayList<>();
        // TRIGGER breaks nothing, as in Minecraft, but the blocks it would set off there, such as
        // buttons, are not activated here.
        boolean breaks = interaction != ExplosionInteraction.NONE && interaction != ExplosionInteraction.TRIGGER
                && (interaction != ExplosionInteraction.MOB || getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING));
        if (breaks && !isClientSide) {
            int r = Mth.ceil(radius);
            BlockPos c = BlockPos.containing(center);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = c.offset(dx, dy, dz);
                        double dist = Vec3.atCenterOf(p).distanceTo(center);
                        BlockState s = getBlockState(p);
                        if (dist > radius || s.isAir() || s.getDestroySpeed(this, p) < 0) continue;
                        // Each block is judged once on its own here, not along rays from the
                        // centre as in Minecraft, so a block behind a tougher one can still break.
                        double blast = radius * (0.7 + random.nextFloat() * 0.6) - 0.75 * dist
                                - (s.getBlock().getExplosionResistance() + 0.3) * 0.3;
                        if (blast > 0) toBlow.add(p);
                    }
        }
        Map<Entity, Vec3> hit = new LinkedHashMap<>();
        double reach = radius * 2.0;
        if (!isClientSide) {
            AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
            DamageSource dmgSource = damageSource != null ? damageSource : damageSources().explosion(source, source);
            for (Entity e : getEntities(source, area)) {
                double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
                if (dist > 1.0) continue;
                // The push points from the centre to the entity's feet here, while Minecraft aims
                // at the eyes (the feet only for primed TNT), scales the push by explosion
                // knockback resistance and skips entities that ignore explosions.
                Vec3 dir = e.position().subtract(center);
                double len = dir.length();
                if (len == 0) continue;
                double impact = 1.0 - dist;
                e.hurt(dmgSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
                Vec3 push = dir.scale(impact / len);
                e.setDeltaMovement(e.getDeltaMovement().add(push));
                // Every hit entity is recorded here, while Minecraft's map holds only players that
                // are neither spectators nor flying in creative.
                hit.put(e, push);
            }
            for (BlockPos p : toBlow) {
                BlockState s = getBlockState(p);
                if (s.isAir()) continue;
                // The drop chance is always 1/radius here, while in Minecraft each interaction's
                // drop decay follows a game rule and TNT drops every block by default.
                if (random.nextFloat() < 1.0F / radius) Block.dropResources(s, this, p, getBlockEntity(p), source, ItemStack.EMPTY);
                setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            if (fire) {
                for (BlockPos p : toBlow) {
                    if (random.nextInt(3) == 0 && getBlockState(p).isAir() && BaseFireBlock.canBePlacedAt(this, p, net.minecraft.core.Direction.UP))
                        setBlockAndUpdate(p, BaseFireBlock.getState(this, p));
                }
            }
        }
        addParticle(radius >= 2.0F && breaks ? largeParticles : smallParticles, x, y, z, 1.0, 0.0, 0.0);
        playSound(null, x, y, z, sound, SoundSource.BLOCKS, 4.0F, 0.9F + random.nextFloat() * 0.2F);
        return new Explosion(center, radius, source, toBlow, hit);
    }

    /** Block entities currently in the world (for tickers). */
    protected Collection<BlockEntity> blockEntities() { return new ArrayList<>(data.blockEntities.values()); }
}
