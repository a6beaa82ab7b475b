/*
 * Tests the railgun's charge and release: a full charge pierces a line of creatures keeping 0.85
 * per creature, breaks the stone behind them and sends a rail beam packet, a tap fires at the
 * lowest charge, and the siege module slows the player while charging and pushes them back on
 * firing. line() builds the shared setup of three zombies two blocks apart in front of the WALL
 * block at z 12, and each test drives the trigger itself.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.registry.OAWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.LocalNetwork;

import org.junit.jupiter.api.Test;

class RailgunTest {
    private static final BlockPos WALL = new BlockPos(0, 65, 12);

    /** Three creatures in a row before a stone block; the trigger is held (charged) and released. */
    private static LivingEntity[] line() {
        LivingEntity[] mobs = {zombie(0.5, 4.5, 500), zombie(0.5, 6.5, 500), zombie(0.5, 8.5, 500)};
        level().setBlock(WALL, Blocks.STONE.defaultBlockState(), 3);
        return mobs;
    }

    @Test
    void chargedShotPiercesWithFalloffBreaksBlockAndDrawsRail() {
        holding(filled(OAWItems.RAILGUN));
        LivingEntity[] mobs = line();
        // Clears packets so the check below sees only this shot's.
        LocalNetwork.clearSent();
        input(true, false);
        // 40 ticks of hold give 72 on the first zombie, then 72 * 0.85 = 61.2 and 61.2 * 0.85 =
        // 52.02.
        ticks(40);
        input(false, false);
        assertEquals(72.0, 500 - mobs[0].getHealth(), 0.01);
        assertEquals(72.0 * 0.85, 500 - mobs[1].getHealth(), 0.01);
        assertEquals(72.0 * 0.85 * 0.85, 500 - mobs[2].getHealth(), 0.01);
        assertTrue(level().getBlockState(WALL).isAir());
        assertTrue(LocalNetwork.sent().stream().anyMatch(s -> s.payload() instanceof BeamPayload b && b.style() == BeamPayload.RAIL));
    }

    @Test
    void tapFiresAtChargeFloorAndPierceStopsAtCount() {
        holding(filled(OAWItems.RAILGUN));
        LivingEntity[] mobs = {zombie(0.5, 3.5, 500), zombie(0.5, 4.5, 500), zombie(0.5, 5.5, 500),
                zombie(0.5, 6.5, 500), zombie(0.5, 7.5, 500), zombie(0.5, 8.5, 500)};
        input(true, false);
        input(false, false);
        // A tap deals 7.2, a tenth of the 40-tick shot.
        assertEquals(7.2, 500 - mobs[0].getHealth(), 0.01);
        // Five zombies in a row are hit and the sixth is not, so the pierce stops at five.
        assertTrue(mobs[4].getHealth() < 500);
        assertEquals(500, mobs[5].getHealth());
    }

    @Test
    void siegeSlowsWhileChargingAndPushesBackOnFiring() {
        var player = holding(withModules(filled(OAWItems.RAILGUN), OAWModifiers.SIEGE));
        LivingEntity[] mobs = line();
        double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        input(true, false);
        ticks(10);
        // After 10 ticks of charging, speed is a tenth of its starting value.
        assertEquals(speed * 0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        // 68 ticks of charging in all before release.
        ticks(58);
        input(false, false);
        // The recoil throws the player back along -z faster than one block per tick.
        assertTrue(player.getDeltaMovement().z < -1.0);
        // Siege gives 72 * 2.5 = 180 and keeps 0.95 per creature instead of 0.85, so the second
        // zombie loses 171.
        assertEquals(72.0 * 2.5, 500 - mobs[0].getHealth(), 0.01);
        assertEquals(72.0 * 2.5 * 0.95, 500 - mobs[1].getHealth(), 0.01);
        // One tick after release the speed is back to where it started.
        ticks(1);
        assertEquals(speed, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }
}
