// Stand-in for JEI (mezz.jei.api): written from the mod's calls; not the real class.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {}
