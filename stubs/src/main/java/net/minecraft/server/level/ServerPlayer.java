// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server's player. Make one with {@code new ServerPlayer(level, "name")} and add it with
 * {@code level.addFreshEntity(player)}. Game mode (survival by default) sets the abilities.
 */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode;
    public final ServerGamePacketListenerImpl connection;

    /**
     * The real constructor takes the server, the level, a GameProfile and client information, not
     * a plain name.
     */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Changes the game mode and the abilities that go with it. */
    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        if (!getAbilities().mayfly) getAbilities().flying = false;
        if (type == GameType.SPECTATOR) getAbilities().flying = true;
        return true;
    }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    /** Teleports within this level, or moves the player into another one. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Only the level field is switched and the player is added again; no dimension-change
        // events or packets are sent, unlike the real method.
        if (level != level()) {
            setLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    /** The drop key: throws one item (or the stack) from the selected slot, posting ItemTossEvent (cancelling it keeps nothing). */
    public @Nullable ItemEntity drop(boolean fullStack) {
        ItemStack stack = getInventory().removeFromSelected(fullStack);
        ItemEntity item = drop(stack, false);
        if (item == null) return null;
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, this)).isCanceled()) {
            item.discard();
            return null;
        }
        return item;
    }
}
