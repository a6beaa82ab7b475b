/*
 * Fires each projectile weapon in the shared test level and checks what the EnergyProjectile
 * entities it creates do: fire modes, travel and damage, scatter and micro missiles, plasma fire
 * and freezing, plasma cell reloads, antimatter craters, cluster and BFG modules, and smart rifle
 * locking. shots finds projectiles of one kind in a box around the origin, and blocks counts a
 * block type in a region. Results are read from ammunition or energy left, health, effects and
 * block states after a set number of ticks.
 */
package com.quaberix.weapon;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.LockPayload;
import com.quaberix.registry.OAWBlocks;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.registration.LocalNetwork;
import org.junit.jupiter.api.Test;

class ProjectileWeaponsTest {
    static List<EnergyProjectile> shots(ProjectileKind kind) {
        // The box spans x and z from -99 to 99 and y from 0 to 200, which covers every position
        // these tests use.
        return level().getEntitiesOfClass(EnergyProjectile.class, new AABB(-99, 0, -99, 99, 200, 99), p -> p.getKind() == kind);
    }

    static int blocks(net.minecraft.world.level.block.Block block, BlockPos from, BlockPos to) {
        int n = 0;
        // betweenClosed includes both corners.
        for (BlockPos p : BlockPos.betweenClosed(from, to)) if (level().getBlockState(p).is(block)) n++;
        return n;
    }

    @Test
    void gaussFireModes() {
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        holding(gun);
        input(true, false);
        ticks(15);
        // A filled gauss rifle starts with 20 rounds; 15 ticks of holding the trigger in SEMI fire
        // only one.
        assertEquals(19, AmmoSystem.getLoaded(gun), "SEMI: one slug per press");
        input(false, false);
        // Action 1 cycles the fire mode: the first press goes to BURST, the second to AUTO.
        action(1);
        input(true, false);
        ticks(40);
        assertEquals(16, AmmoSystem.getLoaded(gun), "BURST: three");
        input(false, false);
        action(1);
        input(true, false);
        ticks(25);
        input(false, false);
        ticks(20);
        // AUTO fires while the trigger is held: three more rounds, 16 down to 13.
        assertEquals(13, AmmoSystem.getLoaded(gun), "AUTO: while held");
    }

    @Test
    void gaussSlugHurtsZombie() {
        holding(filled(OAWItems.GAUSS_RIFLE));
        var zombie = zombie(0.5, 10.5, 20);
        click();
        EnergyProjectile slug = shots(ProjectileKind.GAUSS_SLUG).get(0);
        ticks(1);
        // The slug travels over several ticks: after one tick it has passed z = 4 but has not yet
        // reached the zombie at z = 10.5.
        assertTrue(slug.getZ() > 4 && zombie.getHealth() == 20);
        ticks(2);
        assertTrue(slug.isRemoved());
        // The slug is removed on impact, and the zombie takes the gauss base damage of 19.2.
        assertEquals(20 - 19.2, zombie.getHealth(), 1e-3);
    }

    @Test
    void gaussScatterAndMicroMissile() {
        ItemStack gun = withModules(filled(OAWItems.GAUSS_RIFLE), OAWModifiers.SCATTER);
        holding(gun);
        click();
        assertEquals(6, shots(ProjectileKind.GAUSS_SLUG).size());
        // Scatter fires six slugs for a single round.
        assertEquals(19, AmmoSystem.getLoaded(gun));

        ItemStack launcher = withModules(filled(OAWItems.GAUSS_RIFLE), OAWModifiers.MICRO_MISSILE);
        holding(launcher);
        var target = zombie(0.5, 22.5, 40);
        // A second zombie 1.5 blocks to the side of the target, to catch the splash.
        var beside = zombie(2.0, 22.5, 40);
        click();
        assertEquals(1, shots(ProjectileKind.MICRO_MISSILE).size());
        ticks(20);
        float damage = OAWItems.GAUSS_RIFLE.get().stats(launcher).damage();
        // The missile leaves above the line of sight and passes over the target unless it homes.
        assertEquals(40 - damage, target.getHealth(), 1e-3);
        assertTrue(beside.getHealth() < 40, "splash");
    }

    @Test
    void plasmaBoltIgnites() {
        holding(filled(OAWItems.PLASMA_RIFLE));
        var zombie = zombie(0.5, 6.5, 40);
        click();
        ticks(4);
        assertTrue(zombie.isOnFire());
        // The bolt both sets the zombie alight and deals at least 9.6 damage.
        assertTrue(zombie.getHealth() <= 40 - 9.6f);
    }

    @Test
    void plasmaCryoFreezesOnThirdHit() {
        holding(withModules(filled(OAWItems.PLASMA_RIFLE), OAWModifiers.CRYOGENIC));
        var zombie = zombie(0.5, 5.5, 100);
        // Action 1 changes the fire mode before the held trigger fires, so several bolts hit in a
        // row.
        action(1);
        click();
        ticks(10);
        // After 10 ticks the zombie is not frozen yet; by 18 ticks it is, which the test name ties
        // to the third hit.
        assertFalse(zombie.hasEffect(OAWEffects.FROZEN));
        ticks(8);
        assertTrue(zombie.hasEffect(OAWEffects.FROZEN));
    }

    @Test
    void plasmaReloadsFromPlasmaCell() {
        ItemStack gun = filled(OAWItems.PLASMA_RIFLE);
        EnergySystem.set(gun, 0);
        var player = holding(gun);
        player.getInventory().setItem(5, new ItemStack(OAWItems.PLASMA_CELL.get(), 2));
        action(0);
        ticks(OAWItems.PLASMA_RIFLE.get().stats(gun).reloadTicks() + 1);
        // One plasma cell charges an empty rifle with 48,000 energy and only one of the two cells
        // is used.
        assertEquals(48_000, EnergySystem.get(gun));
        assertEquals(1, player.getInventory().getItem(5).getCount());
    }

    @Test
    void antimatterOrbCratersAndSmeltsRim() {
        holding(filled(OAWItems.ANTIMATTER_LAUNCHER));
        // A layer of sand under the firing area, so the crater rim has something to turn into
        // glass.
        fill(new BlockPos(-16, 63, 4), new BlockPos(16, 63, 24), Blocks.SAND.defaultBlockState());
        var target = zombie(0.5, 16.5, 20);
        var near = zombie(5.5, 16.5, 20);
        click();
        ticks(15);
        // Both the target and a zombie five blocks beside it die from the blast.
        assertFalse(target.isAlive());
        assertFalse(near.isAlive());
        assertTrue(level().getBlockState(new BlockPos(0, 63, 16)).isAir());
        // More than ten glass blocks around the impact show the sand rim was smelted.
        assertTrue(blocks(Blocks.GLASS, new BlockPos(-16, 50, 0), new BlockPos(16, 80, 30)) > 10);
    }

    @Test
    void antimatterClusterAndBfg() {
        holding(withModules(filled(OAWItems.ANTIMATTER_LAUNCHER), OAWModifiers.CLUSTER));
        click();
        ticks(20);
        // With the cluster module, one shot has become four antimatter orbs after 20 ticks.
        assertEquals(4, shots(ProjectileKind.ANTIMATTER_ORB).size());

        holding(withModules(filled(OAWItems.ANTIMATTER_LAUNCHER), OAWModifiers.BFG));
        // A stone wall across the line of fire at z 16 to 17, for the BFG orb to strike and leave
        // fire on.
        fill(new BlockPos(-8, 64, 16), new BlockPos(8, 70, 17), Blocks.STONE.defaultBlockState());
        // A zombie off to the side of the firing line, so it is hurt by the BFG effect and not by
        // a direct hit.
        var zapped = zombie(4.5, 4.5, 100);
        click();
        ticks(25);
        assertTrue(zapped.getHealth() < 100);
        assertTrue(blocks(OAWBlocks.BFG_FIRE.get(), new BlockPos(-12, 56, 8), new BlockPos(12, 75, 30)) > 0);
    }

    @Test
    void smartRifleLocksAndHomes() {
        ItemStack gun = filled(OAWItems.SMART_RIFLE);
        holding(gun);
        var zombie = zombie(0.5, 20.5, 40);
        LocalNetwork.clearSent();
        // Holding the second input for 10 ticks sends a LockPayload listing exactly this zombie.
        input(false, true);
        ticks(10);
        assertTrue(LocalNetwork.sent().stream().anyMatch(s -> s.payload() instanceof LockPayload l && l.targets().equals(List.of(zombie.getId()))));
        look(25, 0);
        ticks(1);
        // After the aim is moved with look(25, 0), a press and release while the lock input stays
        // held fires a round that still deals exactly 6 to the locked zombie.
        input(true, true);
        input(false, true);
        ticks(20);
        assertEquals(40 - 6, zombie.getHealth(), 1e-3);
    }
}
