/*
 * Checks the server-side rules around firing: reloads from inventory ammunition, heat and cooling,
 * energy checks, charged shots, cancelled reloads, trigger state on logout, fire mode cycling,
 * buffered presses and fire-rate timing. Input comes from TestGame's input, click and action
 * helpers; action 0 is reload and action 1 cycles the fire mode. Results are read from loaded
 * rounds, gun energy, data components and the key of the last action-bar message. The static
 * helpers message and reloadTicks are also used by CellsAndAmmoTest.
 */
package com.quaberix.weapon;

import static com.quaberix.TestGame.*;
import static com.quaberix.weapon.ProjectileWeaponsTest.shots;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.ProjectileKind;
import com.quaberix.modifier.ModifierStat;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWComponents;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;
import com.quaberix.weapon.system.FireRateSystem;
import com.quaberix.weapon.system.ReloadSystem;

import java.util.Map;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class WeaponSystemsTest {
    /** The translation key of the last action-bar message the player got. */
    static String message(Player player) {
        var all = player.actionBarMessages;
        // Returns an empty string when no message was sent; otherwise the last message's contents
        // are assumed to be translatable.
        return all.isEmpty() ? "" : ((TranslatableContents) all.get(all.size() - 1).getContents()).getKey();
    }

    static int reloadTicks(ItemStack gun) {
        // The reload time comes from the stats after modules are applied, not from the base stats.
        return ((WeaponItem) gun.getItem()).stats(gun).reloadTicks();
    }

    static ItemStack emptyGauss() {
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        // A gauss rifle with an empty magazine, used by the reload tests.
        AmmoSystem.setLoaded(gun, 0);
        return gun;
    }

    @Test
    void reloadWithRFillsTheMagazineFromInventoryAmmo() {
        ItemStack gun = emptyGauss();
        var player = holding(gun);
        player.getInventory().setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 15));
        player.getInventory().setItem(4, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 10));
        click();
        // Firing an empty magazine shows magazine_empty and creates no slug; it does not start a
        // reload.
        assertEquals("message.oaw.magazine_empty", message(player));
        assertTrue(shots(ProjectileKind.GAUSS_SLUG).isEmpty());
        action(0);
        ticks(reloadTicks(gun) + 1);
        // A 20-round magazine takes all 15 rounds from slot 3 and then 5 from slot 4, leaving 5
        // there.
        assertEquals(20, AmmoSystem.getLoaded(gun));
        assertTrue(player.getInventory().getItem(3).isEmpty());
        assertEquals(5, player.getInventory().getItem(4).getCount());
    }

    @Test
    void heatRisesOverheatsAndCoolsOnR() {
        ItemStack gun = filled(OAWItems.PLASMA_RIFLE);
        var player = holding(gun);
        input(true, false);
        ticks(130);
        input(false, false);
        // 6 heat a shot against 100: the 17th shot overheats and stops the fire.
        assertEquals(1_000_000 - 17 * 1600, EnergySystem.get(gun));
        assertEquals("message.oaw.overheated", message(player));
        click();
        // While overheated a click spends nothing.
        assertEquals(1_000_000 - 17 * 1600, EnergySystem.get(gun));
        action(0);
        ticks(reloadTicks(gun) + 1);
        // A full cooling reload removes the HEAT component, and the next click fires and pays 1600
        // again.
        assertFalse(gun.has(OAWComponents.HEAT.get()));
        click();
        assertEquals(1_000_000 - 18 * 1600, EnergySystem.get(gun));
    }

    @Test
    void noEnergyBlocksTheShot() {
        ItemStack gun = filled(OAWItems.ANTIMATTER_LAUNCHER);
        // 199,999 is not enough for one launcher shot, so nothing fires.
        EnergySystem.set(gun, 199_999);
        var player = holding(gun);
        click();
        assertEquals("message.oaw.no_energy", message(player));
        assertTrue(shots(ProjectileKind.ANTIMATTER_ORB).isEmpty());
    }

    @Test
    void chargedShotFiresOnRelease() {
        ItemStack gun = filled(OAWItems.PHASE_RIFLE);
        gun.set(OAWComponents.FIRE_MODE.get(), 2);
        var player = holding(gun);
        // The charge time is read from the item, so the tick counts below follow it.
        int charge = OAWItems.PHASE_RIFLE.get().getChargeTicks(gun);
        input(true, false);
        ticks(charge - 2);
        input(false, false);
        // Letting go two ticks before the charge is complete cancels it and spends no round; the
        // rifle starts with 16.
        assertEquals("message.oaw.charge_cancelled", message(player));
        assertEquals(16, AmmoSystem.getLoaded(gun));
        input(true, false);
        ticks(charge + 5);
        // Holding past the full charge does not fire; the round is spent only on release.
        assertEquals(16, AmmoSystem.getLoaded(gun), "held: no shot yet");
        input(false, false);
        assertEquals(15, AmmoSystem.getLoaded(gun));
    }

    @Test
    void reloadIsCancelledBySlotChangeAndToss() {
        ItemStack gun = emptyGauss();
        var player = holding(gun);
        player.getInventory().setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 64));
        action(0);
        ticks(3);
        // Changing the selected slot on the client three ticks into the reload interrupts it, and
        // no rounds are loaded.
        host().client.player.getInventory().selected = 1;
        ticks(reloadTicks(gun));
        assertEquals("message.oaw.reload_interrupted", message(player));
        assertEquals(0, AmmoSystem.getLoaded(gun));

        host().client.player.getInventory().selected = 0;
        ticks(2);
        action(0);
        ticks(3);
        // Dropping the gun in the middle of a reload clears the reload from the dropped stack and
        // leaves all 64 rounds in the inventory.
        var dropped = player.drop(true).getItem();
        assertFalse(ReloadSystem.isBusy(dropped));
        assertEquals(64, player.getInventory().getItem(3).getCount());
    }

    @Test
    void triggerStateIsDroppedOnLogout() {
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        var player = holding(gun);
        input(true, false);
        ticks(20);
        input(true, false);
        // A trigger held for 20 ticks and reported held again is not a new press, so only one
        // round has gone.
        assertEquals(19, AmmoSystem.getLoaded(gun), "a held trigger is no new press");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        input(true, false);
        // After the logout event clears the trigger state, the same held input counts as a new
        // press and fires.
        assertEquals(18, AmmoSystem.getLoaded(gun));
    }

    @Test
    void fireModeCycling() {
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        var player = holding(gun);
        var gauss = OAWItems.GAUSS_RIFLE.get();
        action(1);
        action(1);
        assertEquals(FireMode.AUTO, gauss.getFireMode(gun));
        action(1);
        // Three presses go SEMI to BURST to AUTO and back to SEMI.
        assertEquals(FireMode.SEMI, gauss.getFireMode(gun), "wraps around");
        assertEquals("message.oaw.mode", message(player));
        ItemStack launcher = filled(OAWItems.ANTIMATTER_LAUNCHER);
        holding(launcher);
        action(1);
        assertEquals("message.oaw.single_mode", message(player));
        // A single-mode weapon only shows single_mode and never gets a FIRE_MODE component.
        assertFalse(launcher.has(OAWComponents.FIRE_MODE.get()));
    }

    @Test
    void pressBufferAndBlockedQueue() {
        // A press within 3 ticks of the cooldown's end is kept and fires when it ends; one earlier is dropped.
        ItemStack gun = filled(OAWItems.GAUSS_RIFLE);
        holding(gun);
        click();
        ticks(8);
        // The second click comes 8 ticks after the first; the shot fires as the cooldown ends 2
        // ticks later.
        click();
        ticks(3);
        assertEquals(18, AmmoSystem.getLoaded(gun), "pressed 2 ticks early: kept");
        ticks(4);
        // This click comes 5 ticks before the next allowed shot, outside the 3-tick buffer, so 20
        // ticks later no third round has been fired.
        click();
        ticks(20);
        assertEquals(18, AmmoSystem.getLoaded(gun), "pressed 5 ticks early: dropped");
        // A burst blocked by a lack of energy is dropped, not resumed once energy is back.
        holding(gun = filled(OAWItems.GAUSS_RIFLE));
        // 1500 energy pays for the first shot of the burst only; the other two are blocked.
        EnergySystem.set(gun, 1500);
        action(1);
        click();
        ticks(2);
        EnergySystem.set(gun, 1_000_000);
        ticks(30);
        // Restoring energy does not resume the blocked burst: only one round has been spent.
        assertEquals(19, AmmoSystem.getLoaded(gun));
    }

    @Test
    void fireRateKeepsFractionalCadence() {
        ItemStack gun = filled(OAWItems.PLASMA_RIFLE);
        WeaponStats stats = OAWItems.PLASMA_RIFLE.get().stats(gun);
        FireRateSystem.onFired(gun, stats, 100);
        // The plasma rifle's interval is 20/3 ticks, so a shot at tick 100 allows the next at
        // about 106.67, and tick 106 is too soon.
        assertEquals(100 + 20 / 3.0, FireRateSystem.nextFire(gun), 1e-9);
        assertFalse(FireRateSystem.isReady(gun, 106));
        FireRateSystem.onFired(gun, stats, 107);
        // A shot at 107 is only a third of a tick late, so the next time follows the cadence (100
        // + 40/3), not 107 + 20/3.
        assertEquals(100 + 40 / 3.0, FireRateSystem.nextFire(gun), 1e-9);
        FireRateSystem.onFired(gun, stats, 200);
        assertEquals(200 + 20 / 3.0, FireRateSystem.nextFire(gun), 1e-9, "reset after a pause");
        FireRateSystem.onFired(gun, stats, 213);
        // Here the last allowed time was about 206.67, so the shot at 213 is late by about 6
        // ticks: the next time is 213 + 20/3, about 219.67, so 214 is not ready and 220 is.
        assertFalse(FireRateSystem.isReady(gun, 214), "a shot 6 ticks late counts its interval from then");
        assertTrue(FireRateSystem.isReady(gun, 220));
    }

    @Test
    void coolingCutShortKeepsTheRestOfTheHeat() {
        ItemStack gun = filled(OAWItems.PLASMA_RIFLE);
        gun.set(OAWComponents.HEAT.get(), new HeatData(60, 0, 0));
        holding(gun);
        int cooling = OAWItems.PLASMA_RIFLE.get().stats(gun).coolingTicks();
        action(0);
        // Cooling is cut off halfway by a slot change, so about half of the 60 heat, between 20
        // and 40, should remain.
        ticks(cooling / 2);
        host().client.player.getInventory().selected = 1;
        ticks(2);
        float heat = gun.get(OAWComponents.HEAT.get()).heat();
        assertTrue(heat > 20 && heat < 40, "about half of the heat is left: " + heat);
    }

    @Test
    void moduleFactorsMultiplyAndStatsClamp() {
        ItemStack gun = withModules(filled(OAWItems.GAUSS_RIFLE), OAWModifiers.REINFORCED_BARREL.get(2),
                OAWModifiers.ENERGY_EFFICIENCY.get(2));
        WeaponStats stats = OAWItems.GAUSS_RIFLE.get().stats(gun);
        // Module factors multiply: 1.5 × 0.8 = 1.2 for damage, so 19.2 becomes 23.04.
        assertEquals(1.5f * 0.8f, ModifierSystem.factor(gun, ModifierStat.DAMAGE), 1e-6);
        assertEquals(19.2f * 1.5f * 0.8f, stats.damage(), 1e-4);
        // The energy cost also multiplies and is rounded: 1000 × 1.8 × 0.55 = 990.
        assertEquals(Math.round(1000 * 1.8 * 0.55), stats.energyPerShot());
        // Railgun has a single round chamber: magazine factors do not apply.
        ItemStack rail = withModules(filled(OAWItems.RAILGUN), OAWModifiers.RAPID_RELOAD.get(2));
        assertEquals(1, OAWItems.RAILGUN.get().stats(rail).magazineSize());

        WeaponStats base = OAWItems.GAUSS_RIFLE.get().baseStats();
        // Extreme factors are clamped: fire rate to 0.01 (an interval of 20 / 0.01 = 2000 ticks),
        // magazine to 1, max heat to 1, damage to 0, and a cooling factor of 0 gives 100 times the
        // base cooling ticks.
        WeaponStats c = base.modified(Map.of(ModifierStat.FIRE_RATE, 0f, ModifierStat.MAGAZINE_SIZE, 0.001f,
                ModifierStat.MAX_HEAT, 0f, ModifierStat.DAMAGE, -2f, ModifierStat.COOLING, 0f));
        assertEquals(0.01, c.fireRate(), 1e-9);
        assertEquals(2000, c.fireIntervalTicks(), 1e-6);
        assertEquals(1, c.magazineSize());
        assertEquals(1f, c.maxHeat());
        assertEquals(0f, c.damage());
        assertEquals(base.coolingTicks() * 100, c.coolingTicks());
        // A weapon with a magazine size of 0 stays at 0 whatever magazine factor is applied.
        assertEquals(0, OAWItems.ANTIMATTER_LAUNCHER.get().baseStats().modified(Map.of(ModifierStat.MAGAZINE_SIZE, 3f)).magazineSize());
    }
}
