// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/**
 * The client's own player. Made for a server player ({@link #LocalPlayer(ClientLevel, Player)}) it stands for
 * that player on the client: same id and UUID, and {@link #sync()} (run by Minecraft.tick) carries what the
 * connection would: rotation, selected slot and sneaking to the server; position, motion, health and the
 * inventory's stacks (the same stack objects) back.
 */
public class LocalPlayer extends Player {
    @Nullable private final Player serverPlayer;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
        this.serverPlayer = null;
    }

    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        setUUID(serverPlayer.getUUID());
        moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        getInventory().selected = serverPlayer.getInventory().selected;
        sync();
    }

    @Nullable
    public Player getServerPlayer() {
        return serverPlayer;
    }

    public void sync() {
        Player server = serverPlayer;
        if (server == null) return;
        server.setYRot(getYRot());
        server.setXRot(getXRot());
        server.getInventory().selected = getInventory().selected;
        server.setShiftKeyDown(isShiftKeyDown());
        setPos(server.getX(), server.getY(), server.getZ());
        setDeltaMovement(server.getDeltaMovement());
        setHealth(server.getHealth());
        Inventory mine = getInventory();
        Inventory theirs = server.getInventory();
        for (int i = 0; i < theirs.getContainerSize(); i++) mine.setItem(i, theirs.getItem(i));
    }

    /** The FOV factor (no walking or item zoom here) as NeoForge's ComputeFovModifierEvent leaves it. */
    public float getFieldOfViewModifier() {
        return net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.client.event.ComputeFovModifierEvent(this, 1.0F)).getNewFovModifier();
    }

    @Override
    public boolean isSpectator() {
        // The game mode is read from the linked server player here; Minecraft's client player
        // reads it from the connection's player info.
        return serverPlayer != null ? serverPlayer.isSpectator() : super.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer != null ? serverPlayer.isCreative() : super.isCreative();
    }
}
