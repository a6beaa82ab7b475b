// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The client's level of a single-player game: a client-side view of the server level's world (same blocks,
 * entities and time). Entities the client removes (removeEntity) are only hidden from this view; particles
 * go to the client's particle engine.
 */
public class ClientLevel extends Level {
    private final IntSet clientRemoved = new IntOpenHashSet();

    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }

    /** Removes the entity from the client's view only (the server's entity lives on). */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        if (super.getEntity(id) != null) clientRemoved.add(id);
    }

    @Nullable
    @Override
    public Entity getEntity(int id) {
        // The client has its own player entity, as in the game; the other entities are the server's.
        Entity local = net.minecraft.client.Minecraft.getInstance().player;
        return clientRemoved.contains(id) ? null : local != null && local.getId() == id ? local : super.getEntity(id);
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : super.getAllEntities()) if (!clientRemoved.contains(e.getId())) out.add(getEntity(e.getId()));
        return out;
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        super.addParticle(options, x, y, z, vx, vy, vz);
        spawn(options, false, x, y, z, vx, vy, vz);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        super.addAlwaysVisibleParticle(options, x, y, z, vx, vy, vz);
        spawn(options, true, x, y, z, vx, vy, vz);
    }

    /** Like the level renderer: particles more than 32 blocks from the camera are skipped unless always visible. */
    private void spawn(ParticleOptions options, boolean alwaysVisible, double x, double y, double z, double vx, double vy, double vz) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != this) return;
        Camera camera = mc.gameRenderer.getMainCamera();
        // The game also drops some particles according to the particles option; here every
        // particle in range is created.
        if (!alwaysVisible && camera.getEntity() != null && camera.getPosition().distanceToSqr(x, y, z) > 1024.0) return;
        mc.particleEngine.createParticle(options, x, y, z, vx, vy, vz);
    }
}
