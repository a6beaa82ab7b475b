/*
 * Drives the gravity cannon through the repulsor blast on attack, the anomaly on use, the kinetic
 * manipulator module that grabs and throws, and the config switch that turns block destruction
 * off. The gun helper calls host() and then equips a filled cannon carrying the given modules.
 * Results are read from creature health, velocities, the FallingBlockEntity instances in the level
 * and the stack's energy through EnergySystem.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.GravityAnomalyEntity;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.modifier.WeaponModifier;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.EnergySystem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GravityCannonTest {

    static ServerPlayer gun(WeaponModifier... modules) {
        host();
        return holding(withModules(OAWItems.GRAVITY_CANNON.get().createFilledStack(), modules));
    }

    @Test
    void repulsorThrowsAndHurtsConeAndRipsBlocksThenNeedsCycle() {
        var player = gun();
        // front is straight ahead at z 5.5; side at x 6.5, z 1.5 is well off that line and must
        // come out untouched, so the blast is a cone.
        LivingEntity front = zombie(0.5, 5.5, 500), side = zombie(6.5, 1.5, 500);
        ItemEntity item = new ItemEntity(level(), 1.5, 64, 4.5, new ItemStack(Items.IRON_INGOT));
        level().addFreshEntity(item);
        BlockPos glass = new BlockPos(0, 65, 3);
        // Flag 3 makes setBlock update neighbours and send the change to clients, as in vanilla.
        level().setBlock(glass, Blocks.GLASS.defaultBlockState(), 3);
        // A press and a release in two input calls fire one repulsor shot.
        input(true, false);
        input(false, false);
        // front loses 42 and is thrown along +z faster than one block per tick, as is the loose
        // ingot.
        assertEquals(42, 500 - front.getHealth(), 0.01);
        assertTrue(front.getDeltaMovement().z > 1);
        assertTrue(item.getDeltaMovement().z > 1);
        assertEquals(500, side.getHealth());
        // The glass is ripped out and turns into a falling block entity within 16 blocks of the
        // player.
        assertTrue(level().getBlockState(glass).isAir());
        assertFalse(level().getEntitiesOfClass(FallingBlockEntity.class, player.getBoundingBox().inflate(16)).isEmpty());
        ticks(80);
        fill(new BlockPos(-2, 63, 2), new BlockPos(2, 63, 6), Blocks.STONE.defaultBlockState());
        LivingEntity next = zombie(0.5, 4.5, 500);
        input(true, false);
        input(false, false);
        // A second press with no cycle deals nothing to next.
        assertEquals(500, next.getHealth());
        action(0);
        // After action(0) and 51 ticks, one press deals the full 42 again: 500 - 42 = 458.
        ticks(51);
        input(true, false);
        assertEquals(458, next.getHealth(), 0.01);
    }

    @Test
    void singularityAnomalyRipsPullsHurtsAndCollapses() {
        gun();
        // The dirt wall at z 10 gives the anomaly blocks to rip up.
        fill(new BlockPos(-2, 64, 10), new BlockPos(2, 67, 10), Blocks.DIRT.defaultBlockState());
        LivingEntity mob = zombie(2, 8.5, 500);
        // Use fires the anomaly; exactly one is found in the cell at x 0..1, z 8.5..9.5, just
        // before the wall.
        input(false, true);
        var anomaly = level().getEntitiesOfClass(GravityAnomalyEntity.class, new AABB(0, 65, 8.5, 1, 66, 9.5));
        assertEquals(1, anomaly.size());
        ticks(30);
        // Within 30 ticks the mob at x 2, beside the anomaly, has lost at least 24.
        assertTrue(mob.getHealth() <= 500 - 24);
        // Ripped blocks hang near it as falling blocks with no gravity.
        assertTrue(level().getEntitiesOfClass(FallingBlockEntity.class, anomaly.get(0).getBoundingBox().inflate(6), Entity::isNoGravity).size() > 0);
        ticks(64);
        // Health is sampled 94 ticks in; 8 ticks later the anomaly is removed and the mob has lost
        // more, so the collapse hurts too.
        float before = mob.getHealth();
        ticks(8);
        assertTrue(anomaly.get(0).isRemoved());
        assertTrue(mob.getHealth() < before);
    }

    @Test
    void manipulatorHoldsDrainingEnergyThenThrowsIntoTarget() {
        var player = gun(OAWModifiers.KINETIC_MANIPULATOR);
        // held has 20 health and stands three blocks in front of target on the same line.
        LivingEntity held = zombie(0.5, 6.5, 20), target = zombie(0.5, 9.5, 500);
        input(false, true);
        ticks(10);
        // Ten ticks of holding drain 3000 of the million, 300 a tick.
        assertEquals(1_000_000 - 3000, EnergySystem.get(player.getMainHandItem()));
        // held is pulled from z 6.5 to about 3.7 and raised above y 64.5.
        assertEquals(3.7, held.getZ(), 0.3);
        assertTrue(held.getY() > 64.5);
        // Attack while still holding use throws it; within three ticks both the thrown mob and the
        // target are hurt.
        input(true, true);
        ticks(3);
        assertTrue(target.getHealth() < 500);
        assertTrue(held.getHealth() < 20);
    }

    @Test
    void manipulatorNeedsNoCycleAndLiftsABlockWhenNoCreatureMayBeGrabbed() {
        var player = gun(OAWModifiers.KINETIC_MANIPULATOR);
        zombie(0.5, 3.5, 500);
        BlockPos dirt = new BlockPos(0, 65, 6);
        level().setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
        // Despite the zombie at z 3.5, use lifts the dirt at z 6: the cell turns to air and a
        // gravity-free falling block of dirt appears.
        input(false, true);
        ticks(5);
        assertTrue(level().getBlockState(dirt).isAir());
        var lifted = level().getEntitiesOfClass(FallingBlockEntity.class, player.getBoundingBox().inflate(8)).get(0);
        assertTrue(lifted.getBlockState().is(Blocks.DIRT) && lifted.isNoGravity());
        // Releasing use gives the block its gravity back.
        input(false, false);
        assertFalse(lifted.isNoGravity());
        long energy = EnergySystem.get(player.getMainHandItem());
        input(true, false);
        input(false, false);
        ticks(20);
        input(true, false);
        // Presses 20 ticks apart both fire without action(0), each costing 10,000.
        assertEquals(energy - 2 * 10_000, EnergySystem.get(player.getMainHandItem()));
    }

    @Test
    void repulsorLeavesTerrainWhenBlockDestructionIsOff() {
        gun();
        BlockPos glass = new BlockPos(0, 65, 3);
        level().setBlock(glass, Blocks.GLASS.defaultBlockState(), 3);
        // The empty load afterwards runs even if the shot throws, so the switched-off setting does
        // not carry over into other tests.
        OAWConfig.SPEC.load("[general]\nblockDestruction = false\n");
        try {
            input(true, false);
        } finally {
            OAWConfig.SPEC.load("");
        }
        assertTrue(level().getBlockState(glass).is(Blocks.GLASS));
        // No falling block in the whole 40-block box means nothing was ripped.
        assertTrue(level().getEntitiesOfClass(FallingBlockEntity.class, new AABB(-20, 40, -20, 20, 90, 20)).isEmpty());
    }
}
