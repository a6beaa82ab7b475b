/*
 * Exercises the sentry turret built from a smart rifle carrying the SENTRY module. It covers
 * deployment, target choice, firing limited by the rifle's energy and loaded rounds, and refills
 * from an adjacent ammunition fabricator or from items clicked onto the turret. It also covers the
 * reserve cap, pickup by sneak-click, and the drops when the turret is destroyed. Turrets are
 * placed either through the player's sneak-use path or directly through SentryTurretEntity.deploy.
 * Fabricators hold rounds in slot 3 and a cell in slot 0. turrets() searches a fixed box, x and z
 * within ±30 and y 50–80, so turrets placed elsewhere are not found.
 */
package com.quaberix.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.TestGame;
import com.quaberix.block.entity.MachineBlockEntity;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SentryTurretTest {

    private static ItemStack sentryRifle() {
        TestGame.host();
        ItemStack rifle = new ItemStack(OAWItems.SMART_RIFLE.get());
        // Finds the module item whose modifier is SENTRY among OAWItems.MODIFIERS; orElseThrow
        // fails if none exists, and setSlots leaves it as the rifle's only module.
        ItemStack module = OAWItems.MODIFIERS.stream().filter(m -> m.get().modifier() == OAWModifiers.SENTRY)
                .findFirst().orElseThrow().get().getDefaultInstance();
        ModifierSystem.setSlots(rifle, List.of(module));
        return rifle;
    }

    /** The player sneak-right-clicks the top of the floor block at (x, 63, z) with what it holds. */
    private static SentryTurretEntity deploy(ServerPlayer p, int x, int z) {
        // Sneak is on only around the use call; the first turret in the search box is returned, or
        // null when none was placed, which callers check with assertNull.
        p.setShiftKeyDown(true);
        BlockPos floor = new BlockPos(x, 63, z);
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        p.setShiftKeyDown(false);
        List<SentryTurretEntity> all = turrets();
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<SentryTurretEntity> turrets() {
        return TestGame.level().getEntitiesOfClass(SentryTurretEntity.class, new AABB(-30, 50, -30, 30, 80, 30));
    }

    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (ItemStack s : p.getInventory().items) if (s.is(item)) n += s.getCount();
        return n;
    }

    /** A turret placed directly at (x, 64, z) facing {@code yaw}, its rifle holding {@code loaded} rounds and {@code energy}. */
    private static SentryTurretEntity turret(ServerPlayer p, double x, double z, float yaw, int loaded, long energy) {
        // Loaded rounds and energy are written on the rifle before deploying, and the entity is
        // added to the level here rather than through the player's item use.
        ItemStack rifle = sentryRifle();
        AmmoSystem.setLoaded(rifle, loaded);
        EnergySystem.set(rifle, energy);
        SentryTurretEntity t = SentryTurretEntity.deploy(TestGame.level(), p, rifle, new Vec3(x, 64, z), yaw);
        TestGame.level().addFreshEntity(t);
        return t;
    }

    private static void click(ServerPlayer p, SentryTurretEntity t, ItemStack held) {
        // Slot 0 is the main hand in these tests, so held is what gets used on the turret; an
        // empty stack shows the status message.
        p.getInventory().setItem(0, held);
        p.interactOn(t, InteractionHand.MAIN_HAND);
    }

    private static MachineBlockEntity fabricator(BlockPos pos, int rounds, ItemStack cell) {
        // Places the machine, then puts the rounds in slot 3 and the energy cell in slot 0 of its
        // block entity.
        TestGame.level().setBlock(pos, OAWBlocks.AMMUNITION_FABRICATOR.get().defaultBlockState(), 3);
        MachineBlockEntity fab = (MachineBlockEntity) TestGame.level().getBlockEntity(pos);
        fab.setItem(3, new ItemStack(OAWItems.SMART_ROUND.get(), rounds));
        fab.setItem(0, cell);
        return fab;
    }

    private static ItemStack rounds(int n) {
        return new ItemStack(OAWItems.SMART_ROUND.get(), n);
    }

    @Test
    void deployedTurretShootsRefillsAndIsHandledByClicks() {
        ServerPlayer p = TestGame.holding(sentryRifle());
        MachineBlockEntity fab = fabricator(new BlockPos(1, 64, 3), 64, OAWItems.BASIC_ENERGY_CELL.get().createCharged());
        // The zombie stands 9 blocks along +z from the turret, and the fabricator is beside the
        // turret's block.
        Zombie zombie = TestGame.spawn(EntityType.ZOMBIE, 0.5, 12.5);

        SentryTurretEntity turret = deploy(p, 0, 3);
        // The turret sits at the centre of the block above the clicked floor, and the rifle leaves
        // the hand.
        assertEquals(new Vec3(0.5, 64, 3.5), turret.position());
        assertTrue(ModifierSystem.has(turret.getWeapon(), OAWModifiers.SENTRY));
        assertTrue(p.getMainHandItem().isEmpty());

        TestGame.ticks(12);
        // Yaw 0 faces +z, toward the zombie.
        assertEquals(0, turret.getYRot(), 0.5);
        TestGame.ticks(48);
        assertFalse(zombie.isAlive());
        assertTrue(fab.getItem(3).isEmpty());
        assertEquals(0, EnergySystem.get(fab.getItem(0)));
        ItemStack w = turret.getWeapon();
        // Shots are inferred from spent energy at 200 RF each, taking 100000 as the starting
        // charge; 99000 left would mean 5 shots.
        long shots = (100_000 - EnergySystem.get(w)) / 200;
        assertTrue(shots >= 4 && shots <= 7, "shots " + shots);
        assertEquals(30, AmmoSystem.getLoaded(w));
        // The fabricator's 64 rounds all went to the turret: 30 fill the magazine, one per shot
        // refills it, and the rest stay in reserve, e.g. 64 - 30 - 5 = 29.
        assertEquals(64 - 30 - shots, turret.getReserve());

        click(p, turret, rounds(10));
        assertTrue(p.getMainHandItem().isEmpty());
        int reserve = turret.getReserve();
        assertEquals(64 - 30 - shots + 10, reserve);
        ItemStack cell = OAWItems.ADVANCED_ENERGY_CELL.get().createCharged();
        long before = EnergySystem.get(turret.getWeapon());
        click(p, turret, cell);
        // A charged advanced cell gives all 500000 RF to the rifle and is left empty.
        assertEquals(before + 500_000, EnergySystem.get(turret.getWeapon()));
        assertEquals(0, EnergySystem.get(cell));
        click(p, turret, ItemStack.EMPTY);
        // Energy is shown in kRF by integer division by 1000, out of 1000.
        assertEquals("Sentry: 30/30 rounds, " + reserve + " in reserve, " + (before + 500_000) / 1000 + "/1000 kRF",
                p.actionBarMessages.get(p.actionBarMessages.size() - 1).getString());
        assertFalse(turret.isRemoved());

        // A sneak-click picks the turret up: the rifle returns to the hand and the reserve returns
        // as rounds in the inventory.
        p.setShiftKeyDown(true);
        p.interactOn(turret, InteractionHand.MAIN_HAND);
        assertTrue(turret.isRemoved());
        assertTrue(ModifierSystem.has(p.getMainHandItem(), OAWModifiers.SENTRY));
        assertEquals(reserve, count(p, OAWItems.SMART_ROUND.get()));

        SentryTurretEntity second = deploy(p, 0, 3);
        click(p, second, rounds(20));
        // 29 damage leaves the turret standing and 1 more removes it, so it takes 30 in all; it
        // drops the rifle and the 20 reserve rounds as two items.
        second.hurt(p.damageSources().playerAttack(p), 29);
        assertFalse(second.isRemoved());
        second.hurt(p.damageSources().playerAttack(p), 1);
        assertTrue(second.isRemoved());
        List<ItemStack> drops = TestGame.level().getEntitiesOfClass(ItemEntity.class, second.getBoundingBox().inflate(1))
                .stream().map(ItemEntity::getItem).toList();
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(d -> ModifierSystem.has(d, OAWModifiers.SENTRY)));
        assertTrue(drops.stream().anyMatch(d -> d.is(OAWItems.SMART_ROUND.get()) && d.getCount() == 20));
    }

    @Test
    void deployNeedsSneakTheModuleAndRoom() {
        ServerPlayer p = TestGame.holding(new ItemStack(OAWItems.SMART_RIFLE.get()));
        // A rifle without the SENTRY module places nothing.
        assertNull(deploy(p, 0, 3));
        p.getInventory().setItem(0, sentryRifle());
        // Stone in the block above the floor leaves no room.
        TestGame.level().setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState(), 3);
        assertNull(deploy(p, 0, 3));
        // Using the item without sneaking at a clear spot also places nothing, and the rifle stays
        // in hand.
        BlockPos floor = new BlockPos(0, 63, 5);
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        assertTrue(turrets().isEmpty());
        assertFalse(p.getMainHandItem().isEmpty());
    }

    @Test
    void targetsNearestVisibleEnemyInArcAndRange() {
        ServerPlayer p = TestGame.player();
        p.moveTo(3.5, 64, 6.5, 0, 0);
        // The stone wall spans x -4..-2, y 64..66, z 6..7, between the turret and some of the
        // spawned mobs.
        TestGame.fill(new BlockPos(-4, 64, 6), new BlockPos(-2, 66, 7), Blocks.STONE.defaultBlockState());
        // Yaw 180 faces -z; none of the first four zombies becomes a target, so after 25 ticks the
        // magazine is still full at 30.
        SentryTurretEntity t = turret(p, 0.5, 10.5, 180, 30, 100_000);
        TestGame.spawn(EntityType.ZOMBIE, 0.5, 14.5);
        TestGame.spawn(EntityType.ZOMBIE, 8.5, 8.5);
        TestGame.spawn(EntityType.ZOMBIE, 17.5, -7.5);
        TestGame.spawn(EntityType.ZOMBIE, -4.5, 4.5);
        TestGame.ticks(25);
        assertEquals(30, AmmoSystem.getLoaded(t.getWeapon()));

        TestGame.spawn(EntityType.ZOMBIE, 0.5, -1.5);
        TestGame.spawn(EntityType.ZOMBIE, 5.5, 2.5);
        TestGame.ticks(1);
        // Of the two new zombies, (5.5, 2.5) is nearer: dx 5, dz -8, about 9.4 blocks against 12.
        // Facing it needs yaw atan2(-5, -8) = -148°, so yaw + 148 wraps to 0.
        assertEquals(0, Mth.wrapDegrees(t.getYRot() + 148), 0.5);
    }

    @Test
    void firesOnlyWhileEnergyAndRoundsLast() {
        ServerPlayer p = TestGame.player();
        // With 0 rounds loaded, 10 ticks spend no energy even with a zombie in front.
        SentryTurretEntity t = turret(p, 0.5, 3.5, 0, 0, 600);
        Zombie zombie = TestGame.spawn(EntityType.ZOMBIE, 0.5, 10.5);
        TestGame.ticks(10);
        assertEquals(600, EnergySystem.get(t.getWeapon()));
        click(p, t, rounds(30));
        assertEquals(30, AmmoSystem.getLoaded(t.getWeapon()));
        TestGame.ticks(40);
        // 600 RF pays for three shots at 200 each: 30 → 27 rounds, and 20 health drops to 2, 6 per
        // shot.
        assertEquals(27, AmmoSystem.getLoaded(t.getWeapon()));
        assertEquals(2, zombie.getHealth(), 0.01);
    }

    @Test
    void reserveHoldsAtMost512() {
        ServerPlayer p = TestGame.player();
        SentryTurretEntity t = turret(p, 0.5, 3.5, 0, 30, 0);
        // Eight stacks of 64 fill the reserve to 512; a ninth is refused and stays in hand at 64.
        for (int i = 0; i < 8; i++) click(p, t, rounds(64));
        assertEquals(512, t.getReserve());
        click(p, t, rounds(64));
        assertEquals(64, p.getMainHandItem().getCount());
        assertEquals(512, t.getReserve());

        MachineBlockEntity fab = fabricator(new BlockPos(1, 64, 3), 64, OAWItems.ADVANCED_ENERGY_CELL.get().createCharged());
        // From 18 loaded, the magazine needs 12 rounds. With the reserve full, they come from the
        // fabricator (64 → 52), and 200000 RF move from its 500000 cell to the rifle.
        AmmoSystem.setLoaded(t.getWeapon(), 18);
        TestGame.ticks(20);
        assertEquals(512, t.getReserve());
        assertEquals(52, fab.getItem(3).getCount());
        assertEquals(200_000, EnergySystem.get(t.getWeapon()));
        assertEquals(300_000, EnergySystem.get(fab.getItem(0)));
    }
}
