// Stand-in for JEI (mezz.jei.api): written from the mod's calls; not the real class.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    IDrawableStatic getSlotDrawable();

    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);
}
