// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

/** Posted when a player tosses an item; cancelling keeps the item from being dropped. */
public class ItemTossEvent extends EntityEvent implements ICancellableEvent {
    private final ItemEntity itemEntity;
    private final Player player;

    public ItemTossEvent(ItemEntity entity, Player player) {
        super(entity);
        this.itemEntity = entity;
        this.player = player;
    }

    @Override
    public ItemEntity getEntity() { return itemEntity; }

    public Player getPlayer() { return player; }
}
