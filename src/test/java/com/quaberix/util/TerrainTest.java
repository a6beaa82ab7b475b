/*
 * Checks how weapons change blocks: cracking and breaking a wall with a gauss rifle, plasma fire
 * on a hit face, antimatter craters, BFG fire, and the permission check all of them go through. A
 * static block starts the host once and registers a BreakEvent listener that cancels every break
 * at CLAIMED. shootWall fires three shots and reads the crack stages from the level's effect log.
 * Config and game-rule changes are undone in finally blocks because the level is shared between
 * tests.
 */
package com.quaberix.util;

import static com.quaberix.TestGame.*;
import static com.quaberix.util.TerrainEffects.canAffect;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.config.OAWConfig;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.ConversionEffects;
import com.quaberix.weapon.system.ProjectileTerrain;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

class TerrainTest {
    /**
     * WALL is the block the player's shots hit in shootWall; CLAIMED is the one position where the
     * listener below refuses every break.
     */
    static final BlockPos WALL = new BlockPos(0, 65, 4), CLAIMED = new BlockPos(7, 64, 7);
    static final BlockState STONE = Blocks.STONE.defaultBlockState();

    static {
        host();
        // Registered on the global event bus once for the class, so any check that posts a
        // BreakEvent is refused at CLAIMED for every test that follows.
        NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> e.setCanceled(e.getPos().equals(CLAIMED)));
    }

    static boolean is(BlockPos pos, Block block) {
        return level().getBlockState(pos).is(block);
    }

    /** Three single shots at the wall, returning the crack stages shown on it. */
    static List<Integer> shootWall() {
        // Flag 3 updates neighbours and sends the change to clients; the stone is reset each call,
        // so a wall broken by an earlier test is back.
        level().setBlock(WALL, STONE, 3);
        // Clearing the log keeps only the crack stages from these three shots.
        level().effects.clear();
        for (int i = 0; i < 3; i++) {
            input(true, false);
            ticks(1);
            input(false, false);
            // Trigger held one tick, then released for 11, so each shot is a separate press 12
            // ticks apart.
            ticks(11);
        }
        // Only destroy_progress entries at WALL count; their data is the crack stage shown.
        return level().effects.stream().filter(e -> e.kind().equals("destroy_progress") && e.pos().equals(WALL))
                .map(Level.Effect::data).toList();
    }

    @Test
    void gaussSlugsCrackABlockThenBreakItWithDrops() {
        holding(filled(OAWItems.GAUSS_RIFLE));
        // Two slugs crack the stone to stage 3 and then 6; the third breaks it, and -1 clears the
        // crack display.
        assertEquals(List.of(3, 6, -1), shootWall());
        assertTrue(level().getBlockState(WALL).isAir());
        // Breaking drops exactly one stone item within one block of the wall, as a normal break
        // would.
        assertEquals(1, level().getEntitiesOfClass(ItemEntity.class, new AABB(WALL).inflate(1),
                i -> i.getItem().is(Blocks.STONE.asItem())).size());
    }

    @Test
    void plasmaLightsFireOnTheHitFaceUnlessTheSettingIsOff() {
        ServerPlayer player = player();
        BlockPos floor = new BlockPos(2, 63, 2);
        // A hit on the top face of the floor block, so any fire goes in the block above it.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false);
        // With blockDestruction off, neither ignite nor hit may change a block.
        OAWConfig.SPEC.load("[general]\nblockDestruction = false\n");
        try {
            ProjectileTerrain.ignite(level(), hit, player);
            assertTrue(level().getBlockState(floor.above()).isAir());
            ProjectileTerrain.hit(level(), floor, player, true, 0);
            assertTrue(is(floor, Blocks.STONE));
        } finally {
            OAWConfig.SPEC.load("");
        }
        // After the config reload the same ignite places vanilla fire above the floor.
        ProjectileTerrain.ignite(level(), hit, player);
        assertTrue(is(floor.above(), Blocks.FIRE));
    }

    @Test
    void theCraterErasesItsCoreAndSmeltsItsRim() {
        ServerPlayer player = player();
        BlockPos c = new BlockPos(0, 64, 10);
        // The dirt is one step from the centre and the other three blocks are three steps away:
        // with the third argument 2, the near block is erased and the farther ones are changed
        // into the next material.
        level().setBlock(c.south(), Blocks.DIRT.defaultBlockState(), 3);
        level().setBlock(c.offset(3, 0, 0), Blocks.SAND.defaultBlockState(), 3);
        level().setBlock(c.offset(-3, 0, 0), Blocks.COBBLESTONE.defaultBlockState(), 3);
        level().setBlock(c.offset(0, 0, -3), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        TerrainEffects.antimatterCrater(level(), Vec3.atCenterOf(c), 2, player, true, 0, true);
        assertTrue(level().getBlockState(c.south()).isAir());
        // Smelting in the rim: sand to glass, cobblestone to stone, grass block to coarse dirt.
        assertTrue(is(c.offset(3, 0, 0), Blocks.GLASS));
        assertTrue(is(c.offset(-3, 0, 0), Blocks.STONE));
        assertTrue(is(c.offset(0, 0, -3), Blocks.COARSE_DIRT));
    }

    @Test
    void bfgFireBurnsWhatTouchesItAndAgesAQuarterAsFast() {
        player();
        // Both fires start at age 4; only fed has a flammable block next to it (planks to the
        // west).
        BlockState fire = OAWBlocks.BFG_FIRE.get().defaultBlockState().setValue(FireBlock.AGE, 4);
        BlockPos bare = new BlockPos(5, 64, 5), fed = new BlockPos(-5, 64, 5);
        level().setBlock(fed.west(), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        level().setBlock(bare, fire, 3);
        level().setBlock(fed, fire, 3);
        // The zombie stands in the bare fire at (5, 5) with 100 health, so it is still alive when
        // checked.
        LivingEntity zombie = zombie(5.5, 5.5, 100);
        // At 119 ticks the bare fire still burns and has set the zombie alight; 37 ticks later it
        // has aged out, while the fire beside the planks stays.
        ticks(119);
        assertTrue(ConversionEffects.isBurning(zombie));
        assertTrue(is(bare, OAWBlocks.BFG_FIRE.get()));
        ticks(37);
        assertTrue(level().getBlockState(bare).isAir());
        assertTrue(is(fed, OAWBlocks.BFG_FIRE.get()));
    }

    @Test
    void everyTerrainChangeAsksPermission() {
        ServerPlayer player = player();
        ServerLevel level = level();
        BlockPos pos = new BlockPos(3, 64, 3);
        // The last argument decides obsidian: refused at 2, allowed at -1. Bedrock and BFG fire
        // are refused even at -1.
        assertTrue(canAffect(level, player, pos, STONE, 2));
        assertFalse(canAffect(level, player, pos, Blocks.OBSIDIAN.defaultBlockState(), 2));
        assertTrue(canAffect(level, player, pos, Blocks.OBSIDIAN.defaultBlockState(), -1));
        assertFalse(canAffect(level, player, pos, Blocks.BEDROCK.defaultBlockState(), -1));
        assertFalse(canAffect(level, player, pos, OAWBlocks.BFG_FIRE.get().defaultBlockState(), -1));
        // Refused through the BreakEvent listener registered above.
        assertFalse(canAffect(level, player, CLAIMED, STONE, -1));
        player.setGameMode(GameType.ADVENTURE);
        // Adventure mode may not change terrain.
        assertFalse(canAffect(level, player, pos, STONE, -1));
        player.setGameMode(GameType.SURVIVAL);
        // With mobGriefing off, a change with no player is refused but a player is still allowed;
        // the rule is put back in finally.
        level.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
        try {
            assertFalse(canAffect(level, null, pos, STONE, -1));
            assertTrue(canAffect(level, player, pos, STONE, -1));
        } finally {
            level.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(true, null);
        }
        // The TERRAIN_SAFEGUARD module stops the wall from cracking at all: no crack stages are
        // logged and the stone stays.
        holding(withModules(filled(OAWItems.GAUSS_RIFLE), OAWModifiers.TERRAIN_SAFEGUARD));
        assertEquals(List.of(), shootWall());
        assertTrue(is(WALL, Blocks.STONE));
        level.setBlock(new BlockPos(0, 64, 10), Blocks.DIRT.defaultBlockState(), 3);
        // Same crater call as the crater test, now while the player holds the safeguarded gun: the
        // dirt at its centre survives.
        TerrainEffects.antimatterCrater(level, new Vec3(0.5, 64.5, 10.5), 2, player, true, 0, true);
        assertTrue(is(new BlockPos(0, 64, 10), Blocks.DIRT));
    }
}
