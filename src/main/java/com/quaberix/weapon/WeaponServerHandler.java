package com.quaberix.weapon;

import com.quaberix.network.WeaponActionPayload;
import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.system.ReloadSystem;
import com.quaberix.weapon.types.KineticManipulator;
import com.quaberix.weapon.types.RailgunItem;
import com.quaberix.weapon.types.SmartRifleItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side dispatch and tick driving for all weapons.
 * Client input is turned into press/release edges here; slot switches and
 * dropped guns are handled as well.
 */
public final class WeaponServerHandler {

    /**
     * Per-player trigger state keyed by UUID. Entries are created on first use and removed only on
     * logout.
     */
    private static final Map<UUID, TriggerState> STATES = new ConcurrentHashMap<>();

    private WeaponServerHandler() {
    }

    public static TriggerState state(ServerPlayer player) {
        // Creates the entry on first access, so callers never get null.
        return STATES.computeIfAbsent(player.getUUID(), u -> new TriggerState());
    }

    private static boolean canOperate(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator();
    }

    /** Reset per-hold state when the player switches the selected hotbar slot. */
    private static void syncSlot(ServerPlayer player, TriggerState state) {
        int slot = player.getInventory().selected;
        if (slot != state.lastSlot) {
            // A different slot is selected: release any held entity and clear seeker locks.
            if (state.heldEntity != -1)
                KineticManipulator.release(player, state, null);
            SmartRifleItem.clearLocks(player, state);
            state.lastSlot = slot;
            // Clearing attack and use makes a button that is still down on the new slot register
            // as a fresh press on the next input snapshot.
            state.queuedShots = 0;
            state.attack = false;
            state.use = false;
        }
    }

    /** Incoming client input snapshot. */
    public static void handleInput(ServerPlayer player, boolean attack, boolean use) {
        TriggerState state = state(player);
        // The slot is synced before edge detection, so edges are compared against flags already
        // reset for the current slot.
        syncSlot(player, state);
        ItemStack stack = player.getMainHandItem();
        // With no weapon, or while dead or spectating, the flags are cleared without calling any
        // release handler. A later valid input then starts from a press edge.
        if (!(stack.getItem() instanceof WeaponItem weapon) || !canOperate(player)) {
            state.attack = false;
            state.use = false;
            state.queuedShots = 0;
            return;
        }
        // Only changes are dispatched. Repeated snapshots with the same value do nothing, so a
        // held trigger calls onTriggerPressed once.
        if (attack != state.attack) {
            state.attack = attack;
            if (attack) weapon.onTriggerPressed(player, stack, state);
            else weapon.onTriggerReleased(player, stack, state);
        }
        if (use != state.use) {
            state.use = use;
            if (use) weapon.onUsePressed(player, stack, state);
            else weapon.onUseReleased(player, stack, state);
        }
    }

    /** Reload / fire-mode actions. */
    public static void handleAction(ServerPlayer player, int action) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof WeaponItem weapon) || !canOperate(player)) return;
        // Action 0 reloads and action 1 cycles the fire mode; any other code is ignored.
        switch (action) {
            case WeaponActionPayload.RELOAD -> weapon.onReloadPressed(player, stack);
            case WeaponActionPayload.SWITCH_MODE -> weapon.cycleFireMode(player, stack);
            default -> {
            }
        }
    }

    /** Per-player server tick: drive held mechanics and listen for slot changes. */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are driven; client-side ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        TriggerState state = state(player);
        syncSlot(player, state);
        ItemStack stack = player.getMainHandItem();
        if (stack.getItem() instanceof WeaponItem weapon && canOperate(player)) {
            weapon.serverTick(player, stack, state);
        } else if (state.heldEntity != -1) {
            // Holding a manipulated entity with a non-weapon in hand / dead: drop it.
            KineticManipulator.release(player, state, null);
        }
        // Runs every tick whatever is in hand and whether or not the player can operate.
        RailgunItem.updateSiege(player);
    }

    /** A gun thrown out of the inventory cancels its pending reload and charge. */
    public static void onToss(ItemTossEvent event) {
        // The tossed ItemEntity carries the stack, so changes here stay with the dropped gun.
        ItemStack stack = event.getEntity().getItem();
        if (stack.getItem() instanceof WeaponItem weapon) {
            ReloadSystem.cancel(stack, event.getPlayer(), weapon);
            // Dropping the charge start stops a picked-up gun from resuming an old charge.
            stack.remove(OAWComponents.CHARGE_START.get());
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A rejoining player starts with fresh trigger state.
        STATES.remove(event.getEntity().getUUID());
    }
}
