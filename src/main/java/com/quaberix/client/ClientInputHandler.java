package com.quaberix.client;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.InputStatePayload;
import com.quaberix.network.WeaponActionPayload;
import com.quaberix.weapon.WeaponItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client side of weapon input: held-state edge detection, key consumption, aim view state. */
public final class ClientInputHandler {
    private static boolean lastAttack;
    private static boolean lastUse;
    private static int lastSlot = -1;
    private static boolean aiming;

    private ClientInputHandler() {
    }

    /** True while the weapon in hand wants the aim-mode view. */
    public static boolean isAiming() {
        return aiming;
    }

    private static boolean holdsWeapon(LocalPlayer player) {
        return player.getMainHandItem().getItem() instanceof WeaponItem;
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a player or connection everything resets. Because lastSlot becomes -1, the first
        // tick in a world always counts as a change.
        if (player == null || mc.getConnection() == null) {
            aiming = false;
            lastUse = false;
            lastAttack = false;
            lastSlot = -1;
            return;
        }

        boolean weapon = holdsWeapon(player);
        // Open screens, spectating and death count as released input.
        boolean live = weapon && mc.screen == null && !player.isSpectator() && player.isAlive();
        boolean attack = live && mc.options.keyAttack.isDown();
        boolean use = live && mc.options.keyUse.isDown() && !player.isShiftKeyDown();
        // The hotbar slot is tracked so that switching slots resends state even when the keys are
        // unchanged.
        int slot = player.getInventory().selected;

        // Send held-state changes while a weapon is held, plus a final release after switching away.
        if (attack != lastAttack || use != lastUse || slot != lastSlot) {
            // After switching away, attack and use read false, so one release goes out. Nothing
            // more is sent until a weapon is held again.
            if (weapon || lastAttack || lastUse) {
                PacketDistributor.sendToServer(new InputStatePayload(attack, use));
            }
            lastAttack = attack;
            lastUse = use;
            lastSlot = slot;
        }

        // Aim zoom is tracked client-side only.
        aiming = use && player.getMainHandItem().getItem() instanceof WeaponItem w && w.usesAim();

        // Clicks are drained every tick even when not live, so presses made in a screen or without
        // a weapon do not fire later.
        while (OAWKeys.RELOAD.consumeClick()) {
            if (live) {
                PacketDistributor.sendToServer(new WeaponActionPayload(WeaponActionPayload.RELOAD));
            }
        }
        while (OAWKeys.FIRE_MODE.consumeClick()) {
            if (live) {
                PacketDistributor.sendToServer(new WeaponActionPayload(WeaponActionPayload.SWITCH_MODE));
            }
        }
    }

    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !holdsWeapon(player)) {
            return;
        }
        if (event.isAttack()) {
            // Weapons handle attack input themselves; suppress the vanilla attack and swing.
            event.setCanceled(true);
            event.setSwingHand(false);
        } else if (event.isUseItem() && !player.isShiftKeyDown()) {
            // Right-click is weapon input; shift+right-click stays vanilla.
            event.setCanceled(true);
            event.setSwingHand(false);
        } else if (event.isUseItem() && event.getHand() == InteractionHand.OFF_HAND) {
            // Shift-use with the off hand goes ahead without a swing.
            event.setSwingHand(false);
        }
    }

    public static void onComputeFov(ComputeFovModifierEvent event) {
        if (aiming && event.getPlayer() == Minecraft.getInstance().player) {
            // This multiplies the existing modifier, and only for the local player.
            event.setNewFovModifier(event.getNewFovModifier() * (float) OAWConfig.d(OAWConfig.AIM_FOV_MULTIPLIER));
        }
    }
}
