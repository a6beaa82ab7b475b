/*
 * Checks that the client's key handling reaches the server, and that it holds vanilla actions back
 * only when a weapon is held. sent() lists the payloads that went to the server and were handled.
 * The first test clears that list, presses keys, then compares payloads and server-side state
 * after a tick. click() posts an interaction key event directly and returns it, so its cancel and
 * swing flags can be read.
 */
package com.quaberix.client;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.network.InputStatePayload;
import com.quaberix.network.WeaponActionPayload;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.WeaponServerHandler;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.LocalNetwork;

import org.junit.jupiter.api.Test;

class ClientInputTest {
    private static java.util.List<Object> sent() {
        // Keeps only handled server-bound payloads, cast to Object so the list compares by equals
        // with freshly built payloads.
        return LocalNetwork.sent().stream().filter(s -> s.toServer() && s.handled()).map(s -> (Object) s.payload()).toList();
    }

    @Test
    void keysAndButtonsReachTheServer() {
        var player = holding(filled(OAWItems.GAUSS_RIFLE));
        Minecraft mc = Minecraft.getInstance();
        ticks(1);
        LocalNetwork.clearSent();
        var weapon = OAWItems.GAUSS_RIFLE.get();
        var mode = weapon.getFireMode(player.getMainHandItem());
        KeyMapping.click(OAWKeys.RELOAD.getKey());
        KeyMapping.click(OAWKeys.FIRE_MODE.getKey());
        ticks(1);
        // Reload and fire mode send actions 0 and 1 in press order, and the server switches the
        // weapon's fire mode.
        assertEquals(java.util.List.of(new WeaponActionPayload(0), new WeaponActionPayload(1)), sent());
        assertNotEquals(mode, weapon.getFireMode(player.getMainHandItem()));
        LocalNetwork.clearSent();
        KeyMapping.set(mc.options.keyAttack.getKey(), true);
        ticks(1);
        assertEquals(java.util.List.of(new InputStatePayload(true, false)), sent());
        assertTrue(WeaponServerHandler.state(player).attack);
        KeyMapping.set(mc.options.keyAttack.getKey(), false);
        KeyMapping.set(mc.options.keyUse.getKey(), true);
        ticks(1);
        // sent() was not cleared after the attack step, so index 0 still holds the attack payload
        // and index 1 is the use press.
        assertEquals(new InputStatePayload(false, true), sent().get(1));
        assertTrue(WeaponServerHandler.state(player).use);
        // Holding use also narrows the field of view to 0.7, and releasing it restores 1.
        assertEquals(0.7f, mc.player.getFieldOfViewModifier(), 1e-3, "aiming zooms");
        KeyMapping.set(mc.options.keyUse.getKey(), false);
        ticks(1);
        assertFalse(WeaponServerHandler.state(player).use);
        assertEquals(1f, mc.player.getFieldOfViewModifier());
    }

    private static InputEvent.InteractionKeyMappingTriggered click(KeyMapping key, InteractionHand hand) {
        // The first argument is 0 for the attack key and 1 for any other key.
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                key == Minecraft.getInstance().options.keyAttack ? 0 : 1, key, hand));
    }

    @Test
    void vanillaSwingAndUseCancelledOnlyForWeapons() {
        var o = Minecraft.getInstance().options;
        holding(filled(OAWItems.GAUSS_RIFLE));
        ticks(1);
        for (KeyMapping key : new KeyMapping[] {o.keyAttack, o.keyUse}) {
            var e = click(key, InteractionHand.MAIN_HAND);
            // With a weapon in hand, both attack and use are cancelled and the hand does not
            // swing.
            assertTrue(e.isCanceled() && !e.shouldSwingHand());
        }
        Minecraft.getInstance().player.setShiftKeyDown(true);
        var e = click(o.keyUse, InteractionHand.OFF_HAND);
        // While sneaking, use on the off hand is not cancelled, and it still does not swing.
        assertTrue(!e.isCanceled() && !e.shouldSwingHand(), "shift-use stays vanilla, without a swing");
        Minecraft.getInstance().player.setShiftKeyDown(false);
        holding(ItemStack.EMPTY);
        ticks(1);
        e = click(o.keyAttack, InteractionHand.MAIN_HAND);
        // With an empty hand, attack is not cancelled and swings as usual.
        assertTrue(!e.isCanceled() && e.shouldSwingHand());
    }
}
