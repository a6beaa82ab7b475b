// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.multiplayer;

/** The client's side of the (single-player, in-memory) connection: present while in a world. */
public class ClientPacketListener {
    private final ClientLevel level;

    /**
     * The level is passed in directly here, whereas Minecraft's listener is built from the
     * connection and gets its level on login.
     */
    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    public ClientLevel getLevel() {
        return level;
    }
}
