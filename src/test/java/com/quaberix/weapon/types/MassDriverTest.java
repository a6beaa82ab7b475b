/*
 * Exercises the mass driver's two mass effects: attack makes a creature or blocks light so they
 * float, and use makes a creature heavy, drops a floating block back or presses ground down, while
 * the stasis module turns the attack into a field. The helpers wrap input: attack and use each
 * press and release in one step, and aim turns the player toward a point so use can hit something
 * that has floated up. MassAlteration.isLight, mob effects and the GRAVITY attribute show the
 * state, and the tests check it ends again on landing, on time or when the field goes.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.entity.StasisFieldEntity;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MassDriverTest {
    /** The player turns to look at {@code at}. */
    private static void aim(Vec3 at) {
        Vec3 d = at.subtract(host().player.getEyePosition()).normalize();
        // d is the unit vector from the eye to the point; yaw = atan2(-x, z) and pitch = asin(-y)
        // follow Minecraft's convention, where yaw 0 faces +z and positive pitch looks down. A
        // point straight ahead along +z gives yaw 0 and pitch 0; one straight below gives pitch
        // 90.
        look((float) Math.toDegrees(Math.atan2(-d.x, d.z)), (float) Math.toDegrees(Math.asin(-d.y)));
    }

    private static void attack() {
        // Each input call sets attack and use together, so the second call releases the button and
        // the pair is a single tap.
        input(true, false);
        input(false, false);
    }

    private static void use() {
        input(false, true);
        input(false, false);
    }

    @Test
    void attackMakesLightThenUseSlamsItDownToSmash() {
        holding(filled(OAWItems.MASS_DRIVER));
        LivingEntity target = zombie(0.5, 4.5, 500);
        // A light target gets slow falling and rises: 20 ticks later it is more than 8 blocks
        // above y 64.
        attack();
        assertTrue(MassAlteration.isLight(target) && target.hasEffect(MobEffects.SLOW_FALLING));
        ticks(20);
        double height = target.getY() - 64;
        assertTrue(height > 8, "lifted " + height);
        // neighbour stands two blocks along x at the target's current z, where the target will
        // come down.
        LivingEntity neighbour = zombie(2.5, target.getZ(), 500);
        aim(target.getBoundingBox().getCenter());
        // Use on the floating target makes it heavy: slowness and a gravity of 0.24, three times
        // the vanilla 0.08 it returns to once landed.
        use();
        assertTrue(target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(0.24, target.getAttributeValue(Attributes.GRAVITY), 1e-9);
        ticks(10);
        // Ten ticks are enough for the heavy target to reach the ground, and the landing also
        // hurts neighbour.
        assertTrue(target.onGround());
        // Two shots and a fall of about 15 blocks: 9.6 + 12 unaltered, with the heavy multiplier far more.
        assertTrue(lost(target) > 50);
        assertTrue(lost(neighbour) > 0);
        assertEquals(0.08, target.getAttributeValue(Attributes.GRAVITY), 1e-9);
    }

    @Test
    void lightEndsOnLandingAndHeavyWhenItsTimeRunsOut() {
        holding(filled(OAWItems.MASS_DRIVER));
        LivingEntity light = zombie(0.5, 4.5, 500);
        // The stone at y 66 sits just over the zombie's head, so it cannot float off and is back
        // on the ground within 10 ticks, no longer light.
        level().setBlock(new BlockPos(0, 66, 4), Blocks.STONE.defaultBlockState(), 3);
        ticks(1);
        attack();
        ticks(10);
        assertFalse(MassAlteration.isLight(light) || light.hasEffect(MobEffects.SLOW_FALLING));

        // light is discarded because heavy is spawned at the very same spot.
        light.discard();
        LivingEntity heavy = zombie(0.5, 4.5, 500), neighbour = zombie(2.5, 4.5, 500);
        ticks(12);
        use();
        // Amplifier 6 is slowness level VII.
        assertEquals(6, heavy.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // neighbour, two blocks off, loses 1.5 * 3 * (1 - 2 / 4.5) = 4.5 * 0.556 ≈ 2.5, which
        // reads as a linear falloff over 4.5 blocks.
        assertEquals(1.5 * 3 * (1 - 2 / 4.5), lost(neighbour), 0.05);
        // Gravity is still 0.24 120 ticks after use and back to 0.08 two ticks later, so heavy
        // ends between those two checks.
        ticks(120);
        assertEquals(0.24, heavy.getAttributeValue(Attributes.GRAVITY), 1e-9);
        ticks(2);
        assertEquals(0.08, heavy.getAttributeValue(Attributes.GRAVITY), 1e-9);
    }

    @Test
    void attackRipsLightBlocksUpAndUseDropsOneBackInPlace() {
        holding(filled(OAWItems.MASS_DRIVER));
        fill(new BlockPos(-4, 61, -4), new BlockPos(4, 62, 6), Blocks.STONE.defaultBlockState());
        // look(0, 45) aims down at the floor ahead along +z; the hit area at z 2 turns to air
        // while the floor under the player at z 0 stays stone.
        look(0, 45);
        attack();
        assertTrue(level().getBlockState(new BlockPos(0, 63, 2)).isAir());
        assertTrue(level().getBlockState(new BlockPos(0, 63, 0)).is(Blocks.STONE));
        ticks(20);
        var blocks = level().getEntitiesOfClass(FallingBlockEntity.class, new AABB(-8, 60, -8, 8, 120, 8), e -> true);
        // Between 5 and 10 blocks come up, and after 20 ticks they float above y 70 with no
        // gravity.
        assertTrue(blocks.size() > 4 && blocks.size() <= 10);
        FallingBlockEntity block = blocks.get(0);
        assertTrue(block.getY() > 70 && block.isNoGravity());
        // hole is the floor cell at y 63 right under the chosen block.
        BlockPos hole = new BlockPos(block.blockPosition().getX(), 63, block.blockPosition().getZ());
        aim(block.getBoundingBox().getCenter());
        // Use on the floating block drops it back into that hole within 10 ticks.
        use();
        ticks(10);
        assertTrue(block.isRemoved());
        assertTrue(level().getBlockState(hole).is(Blocks.STONE));
    }

    @Test
    void useOnGroundPressesColumnsDown() {
        holding(filled(OAWItems.MASS_DRIVER));
        fill(new BlockPos(-4, 60, -4), new BlockPos(4, 62, 6), Blocks.STONE.defaultBlockState());
        look(0, 45);
        // At z 2 both y 63 and y 62 become air with stone from y 61 down, at z 4 only y 63 goes,
        // and z 0 is untouched, so the depth shrinks away from the hit point.
        use();
        assertTrue(level().getBlockState(new BlockPos(0, 63, 2)).isAir() && level().getBlockState(new BlockPos(0, 62, 2)).isAir());
        assertTrue(level().getBlockState(new BlockPos(0, 61, 2)).is(Blocks.STONE));
        assertTrue(level().getBlockState(new BlockPos(0, 63, 4)).isAir() && level().getBlockState(new BlockPos(0, 62, 4)).is(Blocks.STONE));
        assertTrue(level().getBlockState(new BlockPos(0, 63, 0)).is(Blocks.STONE));
    }

    @Test
    void stasisHoldsProjectilesAndSlowsCreaturesUntilItEnds() {
        var player = holding(withModules(filled(OAWItems.MASS_DRIVER), OAWModifiers.STASIS));
        level().setBlock(new BlockPos(0, 65, 8), Blocks.STONE.defaultBlockState(), 3);
        LivingEntity mob = zombie(2.5, 7.5, 500);
        attack();
        Entity field = level().getEntitiesOfClass(StasisFieldEntity.class, mob.getBoundingBox().inflate(5), e -> true).get(0);
        // The field forms centred at the mob's z of 7.5.
        assertEquals(7.5, field.getZ(), 0.01);
        // A gauss slug is added by hand moving 0.4 blocks per tick along -x, through the field at
        // the mob's z.
        EnergyProjectile shot = EnergyProjectile.create(level(), player, ProjectileKind.GAUSS_SLUG,
                new Vec3(0, 65.6, 7.5), new Vec3(-0.4, 0, 0), 1);
        level().addFreshEntity(shot);
        ticks(3);
        // Inside the field its speed is held at 0.02, a twentieth of 0.4.
        assertEquals(0.02, shot.getDeltaMovement().length(), 1e-6);
        // The mob is slowed at amplifier 6 but the field does it no damage.
        assertEquals(6, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(0, lost(mob));
        ticks(120);
        assertTrue(field.isRemoved());
        // Once the field is gone, 120 ticks later, the slug is back at its full 0.4.
        assertEquals(0.4, shot.getDeltaMovement().length(), 1e-6);
    }
}
