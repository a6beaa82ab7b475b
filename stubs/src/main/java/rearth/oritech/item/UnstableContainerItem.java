// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** Item of Oritech's unstable container block ("oritech:unstable_container", see ItemContent). */
public class UnstableContainerItem extends BlockItem {
    public UnstableContainerItem(Block block, Properties properties) {
        super(block, properties);
    }
}
