/*
 * A plain item type that adds no behaviour to the base Item.
 */
package com.quaberix.item;

import net.minecraft.world.item.Item;

/** Plasma rifle ammunition: one cell is used up per reload (see ReloadSystem). */
public class PlasmaCellItem extends Item {

    public PlasmaCellItem(Properties properties) {
        super(properties);
    }
}
