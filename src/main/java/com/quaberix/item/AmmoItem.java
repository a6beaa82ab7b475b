/*
 * An item type that keeps the id string given at registration and returns it unchanged from
 * weaponId.
 */
package com.quaberix.item;

import net.minecraft.world.item.Item;

/** Projectile ammunition; the weapon id is the registry name of the weapon it feeds, e.g. "railgun". */
public class AmmoItem extends Item {

    private final String weaponId;

    public AmmoItem(Properties properties, String weaponId) {
        super(properties);
        this.weaponId = weaponId;
    }

    public String weaponId() {
        return weaponId;
    }
}
