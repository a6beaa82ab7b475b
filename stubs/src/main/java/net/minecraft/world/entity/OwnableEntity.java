// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An entity with an owner (tamed animals); the owner is the online player with the stored UUID. */
public interface OwnableEntity {
    @Nullable UUID getOwnerUUID();

    Level level();

    default @Nullable LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        return id == null ? null : level().getPlayerByUUID(id);
    }
}
