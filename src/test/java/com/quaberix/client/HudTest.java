/*
 * Checks the HUD panels by rendering the in-game GUI into a recording GuiGraphics and reading back
 * its text and fill calls. A held weapon shows a panel with name, fire mode, ammo, energy and
 * status, and a heat bar lights after firing. A sentry panel shows while the player looks at a
 * deployed turret.
 */
package com.quaberix.client;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.entity.SentryTurretEntity;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.AmmoSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class HudTest {
    static GuiGraphics draw() {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        mc.gui.render(g, mc.getTimer());
        return g;
    }

    static List<String> texts() {
        return draw().texts().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void weaponPanelShowsNameModeAmmoEnergyHeatAndStatus() {
        ItemStack gauss = filled(OAWItems.GAUSS_RIFLE);
        AmmoSystem.setLoaded(gauss, 0);
        holding(gauss);
        ticks(1);
        // An empty gauss rifle shows NO AMMO in its status, and hideGui suppresses the whole
        // panel.
        assertEquals(List.of("GAUSS RIFLE", "SEMI-AUTO", "0 / 0", "1.00M RF", "NO AMMO"), texts());
        Minecraft.getInstance().options.hideGui = true;
        assertEquals(List.of(), texts());
        Minecraft.getInstance().options.hideGui = false;

        holding(filled(OAWItems.PLASMA_RIFLE));
        ticks(1);
        // The heat bar colour is absent before firing; one press and release of attack fires the
        // rifle and heats it.
        assertFalse(draw().fills().stream().anyMatch(f -> f.color() == 0xFFFF8A3D));
        input(true, false);
        input(false, false);
        assertTrue(draw().fills().stream().anyMatch(f -> f.color() == 0xFFFF8A3D), "heat bar lit");

        holding(ItemStack.EMPTY);
        ticks(1);
        assertEquals(List.of(), texts());
    }

    @Test
    void sentryPanelWhenLookedAtWithinReach() {
        var turret = SentryTurretEntity.deploy(level(), player(), filled(OAWItems.SMART_RIFLE), new Vec3(0.5, 64, 2.5), 0);
        level().addFreshEntity(turret);
        Minecraft.getInstance().player.setXRot(30);
        ticks(1);
        // A pitch of 30 looks down at the turret just ahead and shows its panel, while looking
        // level at pitch 0 hides it.
        assertEquals(List.of("SENTRY", "30 / 30  +0", "Sneak + use to pick up"), texts());
        Minecraft.getInstance().player.setXRot(0);
        ticks(1);
        assertEquals(List.of(), texts());
    }
}
