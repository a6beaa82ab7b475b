package com.quaberix.util;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Block manipulation for weapons: permission checks, energy breaks, ripping blocks loose,
 * antimatter craters and smelting of crater rims.
 */
public final class TerrainEffects {

    /** Memoised smelting result per block. */
    private static final Map<Block, Optional<BlockState>> SMELTED = new IdentityHashMap<>();

    private TerrainEffects() {}

    // ── Block break with energy particles ────────────────────────────────
    /**
     * Breaks a block as an energy effect, optionally dropping its loot, and sends a one-shot
     * effect at the block's centre.
     *
     * <p>Replaces the broken block with the source fluid instead of air when it was submerged.
     */
    public static void breakWithEnergy(ServerLevel level, BlockPos pos, boolean drops,
                                        Entity breaker, int color) {
        // Honour the safeguard modifier: a protected breaker never destroys terrain.
        if (!TerrainPolicy.allows(breaker)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        // Read before setBlock, while the fluid is still part of the old state.
        FluidState fluid = level.getFluidState(pos);

        if (drops) {
            // The block entity is passed to the loot context only when the state has one, so loot
            // that depends on it still resolves.
            BlockEntity blockEntity = state.hasBlockEntity()
                    ? level.getBlockEntity(pos) : null;
            // Drops run before the block is replaced, while its block entity still exists. With an
            // empty tool stack, loot is rolled as for a bare-handed break.
            Block.dropResources(state, level, pos, blockEntity, breaker, ItemStack.EMPTY);
        }
        // 512: neighbour update recursion limit.
        if (level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, 512)) {
            // The event and the client effect fire only when setBlock reports a change.
            level.gameEvent(GameEvent.BLOCK_DESTROY, pos,
                    GameEvent.Context
                            .of(breaker, state));
            WeaponEffects.effect(level, Vec3.atCenterOf(pos),
                    color, EffectPayload.IMPACT, 0.6F);
        }
    }

    // ── Permission ────────────────────────────────────────────────

    /**
     * Global config switch for block destruction. Weapons should prefer
     * {@link #canAffect(ServerLevel, Entity, BlockPos, BlockState, double)}.
     */
    public static boolean enabled() {
        // canAffect does not read this switch.
        return OAWConfig.b(OAWConfig.BLOCK_DESTRUCTION);
    }

    /**
     * Whether {@code owner} may permanently alter this block. Non-player sources are gated by
     * {@code mobGriefing}.
     *
     * @param maxHardness blocks harder than this are spared; negative means no cap
     */
    public static boolean canAffect(ServerLevel level, @Nullable Entity owner, BlockPos pos,
                                    BlockState state, double maxHardness) {
        // A null owner passes the safeguard. Blocks with block entities are always refused.
        if (!TerrainPolicy.allows(owner) || state.isAir() || state.hasBlockEntity()) {
            return false;
        }
        float hardness = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks, which are refused even when maxHardness is
        // negative.
        if (hardness < 0.0F) {
            return false;
        }
        // With maxHardness 3.0, stone (1.5) passes and obsidian (50) is spared.
        if (maxHardness >= 0 && hardness > maxHardness) {
            return false;
        }
        // Wither-immune blocks and bedrock are never affected.
        if (state.is(BlockTags.WITHER_IMMUNE) || state.is(Blocks.BEDROCK)) {
            return false;
        }
        // Players go through full permission checks. Every other owner, including null, falls back
        // to mobGriefing.
        if (owner instanceof ServerPlayer player) {
            return mayBreak(level, player, pos, state);
        }
        return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }

    /**
     * Player-specific gate combining build permission, gamemode restrictions, and protection
     * mods by posting the cancellable {@link BlockEvent.BreakEvent}.
     */
    public static boolean mayBreak(ServerLevel level, ServerPlayer player, BlockPos pos,
                                    BlockState state) {
        // The safeguard is checked again here because this method is public and can be called
        // directly.
        if (!TerrainPolicy.allows(player) || !player.mayBuild()
                || !level.mayInteract(player, pos)) {
            return false;
        }
        GameType type = player.gameMode.getGameModeForPlayer();
        // This covers adventure-mode break rules for the held item, and spectators.
        if (player.blockActionRestricted(level, pos, type)) {
            return false;
        }
        // The event is posted last, so protection listeners only see breaks that passed every
        // cheaper check.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        return !event.isCanceled();
    }

    // ── Shared destruction and ripping helpers ───────────────────────────
    /** Glass, panes, ice, leaves, and anything with a hardness between 0 and 0.6. */
    public static boolean isFragile(BlockGetter level, BlockPos pos, BlockState state) {
        // The hardness range is inclusive and excludes negative values. Dirt (0.5) counts as
        // fragile and stone (1.5) does not.
        return state.is(Tags.Blocks.GLASS_BLOCKS)
                || state.is(Tags.Blocks.GLASS_PANES)
                || state.is(BlockTags.ICE)
                || state.is(BlockTags.LEAVES)
                || state.getDestroySpeed(level, pos) >= 0.0F
                        && state.getDestroySpeed(level, pos) <= 0.6F;
    }

    /** Whether any neighbour of the block is replaceable. */
    public static boolean isExposed(ServerLevel level, BlockPos pos) {
        // All six faces are checked. Air, fluids and replaceable plants all count as open.
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).canBeReplaced()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rips a block loose as a thrown falling block. Liquids and waterlogged blocks are skipped.
     */
    @Nullable
    public static FallingBlockEntity rip(ServerLevel level, BlockPos pos, BlockState state,
                                          Vec3 velocity, float damagePerBlock) {
        // Waterlogged blocks are caught by the non-empty fluid state. Null is returned only in
        // these cases.
        if (state.getBlock() instanceof LiquidBlock || !state.getFluidState().isEmpty()) {
            return null;
        }
        // fall replaces the block at pos and adds the entity to the level.
        FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
        falling.setDeltaMovement(velocity);
        // Forces the new velocity to be sent to clients on the next tracking update.
        falling.hurtMarked = true;
        // Damage is damagePerBlock per block fallen, capped at 40.
        falling.setHurtsEntities(damagePerBlock, 40);
        falling.time = 1;
        level.sendParticles(EnergyParticleOptions.mote(0xC07BFF, 0.12F), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 2, 0.3, 0.3, 0.3, 0.02);
        return falling;
    }

    // ── Candidate collection ─────────────────────────────────────────────
    /**
     * Collects exposed, affectable blocks inside a sphere, optionally limited to a cone,
     * closest first.
     */
    public static List<BlockPos> candidates(ServerLevel level, @Nullable Entity owner, Vec3 center,
            double radius, double maxHardness, @Nullable Vec3 coneDir, double coneCos) {
        List<BlockPos> out = new ArrayList<>();
        // The scan covers the full cube. Radius 2.5 gives r = 3 and 7×7×7 = 343 positions, each
        // tested by distance.
        int r = Mth.ceil(radius);
        BlockPos c = BlockPos.containing(center);
        for (BlockPos pos : BlockPos.betweenClosed(
                c.offset(-r, -r, -r), c.offset(r, r, r))) {
            // Distance is measured to block centres.
            Vec3 to = Vec3.atCenterOf(pos).subtract(center);
            double dist = to.length();
            if (dist > radius) {
                continue;
            }
            // coneDir must be a unit vector for the dot product to be a cosine. A coneCos of 0.5
            // gives a 60° half-angle. The block containing the centre has no direction, so it is
            // dropped in cone mode.
            if (coneDir != null && (dist < 0.001 || to.scale(1 / dist).dot(coneDir) < coneCos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.getFluidState().isEmpty()) {
                continue;
            }
            // Buried blocks are filtered out before canAffect, so no BreakEvent is posted for
            // them.
            if (!isExposed(level, pos)) {
                continue;
            }
            if (!canAffect(level, owner, pos, state, maxHardness)) {
                continue;
            }
            // betweenClosed yields one mutable position that is reused, so each kept position is
            // copied.
            out.add(pos.immutable());
        }
        // Squared distance gives the same order without square roots. List.sort is stable, so ties
        // keep scan order.
        out.sort((first, second) -> Double.compare(Vec3.atCenterOf(first).distanceToSqr(center), Vec3.atCenterOf(second).distanceToSqr(center)));
        return out;
    }

    // ── Antimatter crater ────────────────────────────────────────────────
    /**
     * Erases everything within an irregular crater around a point. The radius is scaled per
     * block by hashed noise and erased blocks leave no drops. Optionally treats the rim with heat.
     *
     * @param smeltRim smelt the rim blocks, clearing leaves, flowers, saplings and replaceable cover
     */
    public static void antimatterCrater(ServerLevel level, Vec3 center, double radius,
            @Nullable Entity owner, boolean smeltRim, int color, boolean greenFire) {
        // A null owner is allowed. A radius of zero or below does nothing.
        if (radius <= 0 || !TerrainPolicy.allows(owner)) {
            return;
        }
        // Radius 4 gives a rim at 5.8, r = 6, and a 13³ = 2197-block scan.
        double rim = radius + 1.8;
        int r = Mth.ceil(rim);
        BlockPos c = BlockPos.containing(center);
        List<BlockPos> rimBlocks = new ArrayList<>();
        int erased = 0;

        // Top-down sweep over the bounding cube.
        for (int dy = r; dy >= -r; dy--) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = c.offset(dx, dy, dz);
                    double dist = Vec3.atCenterOf(pos).distanceTo(center);
                    if (dist > rim) {
                        continue;
                    }
                    // Per-block jitter so the crater is not a geometric sphere.
                    double jitter = 0.85 + 0.3 * hash(pos);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    if (dist <= radius * jitter) {
                        // Only liquid blocks skip canAffect, so they are removed regardless of
                        // mobGriefing or player permissions. Waterlogged blocks still need
                        // permission.
                        boolean fluid = !state.getFluidState().isEmpty()
                                && state.getBlock() instanceof LiquidBlock;
                        // -1 removes the hardness cap. Unbreakable blocks and block entities are
                        // still refused.
                        if (!fluid && !canAffect(level, owner, pos, state, -1)) {
                            continue;
                        }
                        // The block is set straight to air, so there are no drops and waterlogged
                        // blocks lose their water.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        erased++;
                    } else if (smeltRim) {
                        rimBlocks.add(pos.immutable());
                    }
                }
            }
        }

        // Rim pass runs after the sweep.
        for (BlockPos pos : rimBlocks) {
            // Rim positions were collected without any permission check, so each is re-read and
            // checked here.
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.getFluidState().isEmpty()
                    || !canAffect(level, owner, pos, state, -1)) {
                continue;
            }
            // Cover is removed rather than smelted.
            if (state.is(BlockTags.LEAVES) || state.canBeReplaced() || state.is(BlockTags.FLOWERS)
                    || state.is(BlockTags.SAPLINGS)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                continue;
            }
            // Sand becomes glass and cobblestone becomes stone. Blocks with no block output fall
            // through to the soil conversion or stay unchanged.
            BlockState result = smelt(level, state);
            if (result != null) {
                level.setBlock(pos, result, Block.UPDATE_ALL);
            } else if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL)
                    || state.is(Blocks.MYCELIUM)) {
                level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Sparse fire on sturdy tops, unless the crater burns green.
            BlockPos above = pos.above();
            // About 18% of eligible rim blocks get fire. The hash is positional, so the same spots
            // burn every time. Sturdiness is read after smelting.
            if (!greenFire && hash(above) < 0.18 && level.getBlockState(above).isAir()
                    && level.getBlockState(pos).isFaceSturdy(level, pos, Direction.UP)) {
                level.setBlock(above, BaseFireBlock
                        .getState(level, above), Block.UPDATE_ALL);
            }
        }

        // Liquid removals count towards erased.
        if (erased > 0) {
            level.sendParticles(EnergyParticleOptions.mote(color, 0.28F), center.x, center.y, center.z, 40, radius * 0.5, radius * 0.4, radius * 0.5, 0.02);
            level.sendParticles(EnergyParticleOptions.spark(color, 0.18F), center.x, center.y, center.z, 20, radius * 0.6, radius * 0.3, radius * 0.6, 0.1);
        }
    }

    /** Smelting result for a block's item form, from the live recipe manager. */
    @Nullable
    public static BlockState smelt(ServerLevel level, BlockState state) {
        // The cache is keyed by Block, so every state of a block shares one result, which is the
        // output block's default state. Misses are cached as empty.
        Optional<BlockState> cached = SMELTED.computeIfAbsent(state.getBlock(), block -> {
            Item item = block.asItem();
            // Blocks without an item form have no smelting input.
            if (item == Items.AIR) {
                return Optional.empty();
            }
            return level.getRecipeManager()
                    .getRecipeFor(
                            RecipeType.SMELTING,
                            new SingleRecipeInput(new ItemStack(item)),
                            level)
                    .map(holder -> holder.value().getResultItem(level.registryAccess()))
                    .filter(result -> result.getItem() instanceof BlockItem)
                    .map(result -> ((BlockItem) result.getItem())
                            .getBlock().defaultBlockState());
        });
        return cached.orElse(null);
    }

    /** Recipes can change between reloads; drop the memo instead of caching forever. */
    public static void clearCache() {
        SMELTED.clear();
    }

    /** Position-stable pseudo-random value in [0,1). */
    private static double hash(BlockPos pos) {
        long h = pos.asLong() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        // Keeps 24 bits and divides by 2^24, so the maximum is (2^24 − 1) / 2^24 and never 1. The
        // same position always yields the same value.
        return (h & 0xFFFFFF) / 16777216.0;
    }
}
