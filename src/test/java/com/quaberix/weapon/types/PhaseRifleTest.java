/*
 * Covers the phase rifle's shots through walls: each block passed keeps 0.93 of the damage, the
 * shot stops past a block limit or at bedrock, a charged mode pierces creatures, and the disruptor
 * module trades phasing for a disintegration effect. Each test fires along +z, or turns with look
 * before clicking again, and measures the health each zombie lost; stone that is passed stays in
 * place.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PhaseRifleTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();

    @Test
    void shotPassesThroughBlocksLosingDamagePerBlock() {
        holding(filled(OAWItems.PHASE_RIFLE));
        // The wall is one block wide, two deep at z 3 and 4, and three high.
        fill(new BlockPos(0, 64, 3), new BlockPos(0, 66, 4), STONE);
        LivingEntity first = zombie(0.5, 6.5, 500), second = zombie(0.5, 8.5, 500);
        click();
        // first, behind two blocks, loses 10.8 * 0.93^2 ≈ 9.34; second, two blocks further with no
        // wall between, takes nothing, so a plain shot ends at its first creature.
        assertEquals(10.8 * 0.93 * 0.93, lost(first), 0.01);
        assertEquals(0, lost(second));
        assertEquals(STONE, level().getBlockState(new BlockPos(0, 65, 3)));
    }

    @Test
    void shotStopsPastMaxBlocksAndAtUnbreakableBlocks() {
        holding(filled(OAWItems.PHASE_RIFLE));
        // Sixteen blocks of stone ahead at z 2..17, and seventeen behind at z -2..-18.
        fill(new BlockPos(0, 64, 2), new BlockPos(0, 66, 17), STONE);
        fill(new BlockPos(0, 64, -2), new BlockPos(0, 66, -18), STONE);
        level().setBlock(new BlockPos(-2, 65, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        LivingEntity sixteen = zombie(0.5, 19.5, 500), seventeen = zombie(0.5, -20.5, 500), bedrock = zombie(-4.5, 0.5, 500);
        click();
        // Through sixteen blocks the shot still lands: 10.8 * 0.93^16 ≈ 3.38.
        assertEquals(10.8 * Math.pow(0.93, 16), lost(sixteen), 0.01);
        // Yaw 180 faces -z toward the seventeen-block wall and yaw 90 faces -x toward the bedrock;
        // 7 ticks pass before each of these shots.
        for (float yaw : new float[]{180, 90}) {
            ticks(7);
            look(yaw, 0);
            click();
        }
        assertEquals(0, lost(seventeen));
        assertEquals(0, lost(bedrock));
    }

    @Test
    void chargedShotPiercesChargedPierceCreatures() {
        holding(filled(OAWItems.PHASE_RIFLE));
        // action(1) twice selects the charged mode.
        action(1);
        action(1);
        level().setBlock(new BlockPos(0, 65, 2), STONE, 3);
        LivingEntity[] mobs = {zombie(0.5, 4.5, 500), zombie(0.5, 5.5, 500), zombie(0.5, 6.5, 500),
                zombie(0.5, 7.5, 500), zombie(0.5, 8.5, 500)};
        // Held 30 ticks and released, the shot passes the stone at z 2 once.
        input(true, false);
        ticks(30);
        input(false, false);
        // mobs[0] and mobs[3] each lose 10.8 * 1.8 * 0.93 ≈ 18.08, so creatures cost no damage,
        // and mobs[4] is untouched, so this pierce reaches four.
        assertEquals(10.8 * 1.8 * 0.93, lost(mobs[0]), 0.01);
        assertEquals(10.8 * 1.8 * 0.93, lost(mobs[3]), 0.01);
        assertEquals(0, lost(mobs[4]));
    }

    @Test
    void disruptorDisintegratesButNoLongerPhases() {
        holding(withModules(filled(OAWItems.PHASE_RIFLE), OAWModifiers.DISRUPTOR));
        LivingEntity open = zombie(0.5, 4.5, 500), walled = zombie(-4.5, 0.5, 500);
        level().setBlock(new BlockPos(-2, 65, 0), STONE, 3);
        click();
        // open loses 10.8 * 0.75 = 8.1 and gains disintegration.
        assertEquals(10.8 * 0.75, lost(open), 0.01);
        assertTrue(open.hasEffect(OAWEffects.DISINTEGRATION));
        ticks(7);
        look(90, 0);
        click();
        // walled stands behind one stone at x -2 and takes nothing, so with the disruptor the shot
        // no longer passes blocks.
        assertEquals(0, lost(walled));
    }
}
