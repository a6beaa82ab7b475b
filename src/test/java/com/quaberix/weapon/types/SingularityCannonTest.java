/*
 * Covers the singularity cannon: its shot forms a SpatialSphereEntity that takes in blocks and
 * creatures and puts them back when it is destroyed or ends, wider modes cost more energy, a black
 * hole block in range is detonated instead, and the portal module places paired WarpPortalEntity
 * instances that send entities across. cannon(modes) hosts a game, equips a full cannon, builds
 * the dirt wall and switches mode; spheres() lists every sphere in a large box around the origin.
 * Two tests create spheres and portals directly to check what may be taken and which portals pair.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.SpatialSphereEntity;
import com.quaberix.entity.WarpPortalEntity;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import rearth.oritech.init.BlockContent;

class SingularityCannonTest {
    static final BlockPos WALL = new BlockPos(0, 65, 12);

    /** The player holding a full cannon switched {@code modes} times with V, before a dirt wall at z 12. */
    static ServerPlayer cannon(int modes) {
        host();
        ServerPlayer player = holding(OAWItems.SINGULARITY_CANNON.get().createFilledStack());
        fill(new BlockPos(-2, 64, 12), new BlockPos(2, 66, 12), Blocks.DIRT.defaultBlockState());
        for (int i = 0; i < modes; i++) action(1);
        return player;
    }

    static List<SpatialSphereEntity> spheres() {
        return level().getEntitiesOfClass(SpatialSphereEntity.class, new AABB(-30, 40, -30, 30, 90, 60));
    }

    @Test
    void absorbTakesBlocksAndCreaturesAndPutsThemBackWhenShotToPieces() {
        var player = cannon(0);
        // The mob at x 2.5, z 10.5 is inside the sphere that forms at the wall.
        LivingEntity mob = zombie(2.5, 10.5, 500);
        input(true, false);
        ticks(2);
        // Two ticks after firing, the wall, the floor under it at y 63 and the mob are all gone.
        assertTrue(level().getBlockState(WALL).isAir());
        assertTrue(level().getBlockState(new BlockPos(0, 63, 12)).isAir());
        assertTrue(mob.isRemoved());
        // Base mode costs 50,000 of the million and gives radius 5.
        assertEquals(1_000_000 - 50_000, EnergySystem.get(player.getMainHandItem()));
        SpatialSphereEntity sphere = spheres().get(0);
        assertEquals(5, sphere.getRadius());
        ticks(18);
        // 150 damage breaks the sphere, which puts back the dirt, the stone floor and the mob.
        sphere.hurt(player.damageSources().playerAttack(player), 150);
        assertTrue(sphere.isRemoved());
        assertTrue(level().getBlockState(WALL).is(Blocks.DIRT));
        assertTrue(level().getBlockState(new BlockPos(0, 63, 12)).is(Blocks.STONE));
        LivingEntity back = (LivingEntity) level().getEntity(mob.getUUID());
        // The mob comes back with 400, 100 below the 500 it had when taken.
        assertEquals(400, back.getHealth(), 0.01);
    }

    @Test
    void doubleAndTripleModesWidenTheSphereForMoreEnergy() {
        var player = cannon(1);
        input(true, false);
        // One switch gives radius 10 for 250,000; two give radius 15 for the whole million,
        // leaving 0.
        assertEquals(10, spheres().get(0).getRadius());
        assertEquals(1_000_000 - 250_000, EnergySystem.get(player.getMainHandItem()));
        player = cannon(2);
        input(true, false);
        ticks(2);
        assertEquals(15, spheres().get(0).getRadius());
        assertEquals(0, EnergySystem.get(player.getMainHandItem()));
        // The radius-15 sphere reaches back to the floor at z 5.
        assertTrue(level().getBlockState(new BlockPos(0, 63, 5)).isAir());
    }

    @Test
    void blackHoleInRangeIsDetonatedInsteadOfFormingASphere() {
        cannon(0);
        BlockPos hole = new BlockPos(2, 65, 11);
        // The black hole block sits at x 2, z 11, beside the wall.
        level().setBlock(hole, BlockContent.BLACK_HOLE_BLOCK.defaultBlockState(), 3);
        LivingEntity mob = zombie(4.5, 9.5, 500);
        input(true, false);
        ticks(2);
        // The shot detonates it: the block and the wall are cleared, the mob two blocks off loses
        // more than 50, and no sphere forms.
        assertTrue(level().getBlockState(hole).isAir());
        assertTrue(level().getBlockState(WALL).isAir());
        assertTrue(mob.getHealth() < 450);
        assertTrue(spheres().isEmpty());
    }

    @Test
    void portalsPairAndSendEntitiesThroughThenSneakUseClosesThem() {
        host();
        var player = holding(withModules(OAWItems.SINGULARITY_CANNON.get().createFilledStack(), OAWModifiers.PORTAL));
        fill(new BlockPos(-2, 64, 12), new BlockPos(2, 66, 12), Blocks.DIRT.defaultBlockState());
        fill(new BlockPos(-2, 64, -12), new BlockPos(2, 66, -12), Blocks.DIRT.defaultBlockState());
        // Attack places a portal on the wall ahead at z 12; after turning to yaw 180, use places
        // the second on the wall at z -12.
        input(true, false);
        look(180, 0);
        ticks(20);
        input(false, true);
        List<WarpPortalEntity> portals = level().getEntitiesOfClass(WarpPortalEntity.class, new AABB(-30, 40, -30, 30, 90, 60));
        assertEquals(2, portals.size());
        // mob stands before the +z portal and is pushed into it at 0.6 a tick.
        LivingEntity mob = zombie(0.5, 11.5, 20);
        mob.setDeltaMovement(0, 0, 0.6);
        ticks(12);
        // It comes out near z -10, in front of the other portal, still moving along +z, away from
        // it.
        assertEquals(-10, mob.getZ(), 1);
        assertTrue(mob.getDeltaMovement().z > 0);
        // Sneaking and using the item closes both portals; they are gone within 13 ticks.
        player.setShiftKeyDown(true);
        player.gameMode.useItem(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        ticks(13);
        assertTrue(portals.stream().allMatch(Entity::isRemoved));
    }

    @Test
    void sphereTakesOnlyWhatItMayAndPutsItBackWhenItEnds() {
        var owner = player();
        // Around the dirt: bedrock east, water west and a modification station above, each of
        // which the sphere must leave in place.
        BlockPos dirt = new BlockPos(0, 64, 4), bedrock = dirt.east(), water = dirt.west(), station = dirt.above();
        level().setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
        level().setBlock(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
        level().setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        level().setBlock(station, OAWBlocks.WEAPON_MODIFICATION_STATION.get().defaultBlockState(), 3);
        // rider and mob share x -1.5, z 5.5 and rider mounts mob, so a mounted pair must be taken
        // and restored together.
        LivingEntity rider = zombie(-1.5, 5.5, 20);
        LivingEntity mob = zombie(-1.5, 5.5, 20);
        rider.startRiding(mob);
        ItemEntity item = new ItemEntity(level(), 0.5, 64, 5.5, new ItemStack(Items.IRON_INGOT));
        level().addFreshEntity(item);
        // The sphere is created directly rather than fired, and 42 ticks later it has ended by
        // itself.
        level().addFreshEntity(SpatialSphereEntity.create(level(), owner, new Vec3(0.5, 64.5, 3.5), 3, 40));
        ticks(2);
        assertTrue(level().getBlockState(dirt).isAir());
        assertTrue(level().getBlockState(bedrock).is(Blocks.BEDROCK));
        assertTrue(level().getBlockState(water).is(Blocks.WATER));
        assertTrue(level().getBlockState(station).is(OAWBlocks.WEAPON_MODIFICATION_STATION.get()));
        // All three entities are taken, the rider with its mount.
        assertTrue(mob.isRemoved() && item.isRemoved() && rider.isRemoved());
        ticks(40);
        assertTrue(spheres().isEmpty());
        assertTrue(level().getBlockState(dirt).is(Blocks.DIRT));
        // After the sphere ends the dirt is back and the mob, rider and item exist again under
        // their old UUIDs, the rider still riding the mob.
        assertNotNull(level().getEntity(mob.getUUID()));
        assertSame(level().getEntity(mob.getUUID()), level().getEntity(rider.getUUID()).getVehicle());
        assertNotNull(level().getEntity(item.getUUID()));
    }

    @Test
    void portalsPairOnlyWithTheSameOwnersOtherLetter() {
        var owner = player();
        // A second player supplies a portal with another owner.
        ServerPlayer other = new ServerPlayer(level(), "Other");
        level().addFreshEntity(other);
        BlockHitResult a = new BlockHitResult(new Vec3(0.5, 64, 4.5), Direction.UP, new BlockPos(0, 63, 4), false);
        BlockHitResult b = new BlockHitResult(new Vec3(0.5, 64, -5.5), Direction.UP, new BlockPos(0, 63, -6), false);
        // owner places at a with false and other places at b with true; with different owners they
        // do not pair, so the mob on a stays at z 4.5.
        WarpPortalEntity.place(level(), owner, a, false);
        WarpPortalEntity.place(level(), other, b, true);
        LivingEntity mob = zombie(0.5, 4.5, 20);
        ticks(12);
        assertEquals(4.5, mob.getZ(), 0.5);
        // owner now places twice at b with true, yet only three portals exist, so one placement
        // adds none; the mob is then sent from a to b at z -5.5.
        WarpPortalEntity.place(level(), owner, b, true);
        WarpPortalEntity.place(level(), owner, b, true);
        assertEquals(3, level().getEntitiesOfClass(WarpPortalEntity.class, new AABB(-9, 60, -9, 9, 70, 9)).size());
        ticks(12);
        assertEquals(-5.5, mob.getZ(), 0.5);
    }
}
