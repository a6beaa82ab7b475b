// Stand-in for JEI (mezz.jei.api): written from the mod's calls; not the real class.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a recipe, as handed to IRecipeCategory.draw. */
public interface IRecipeSlotsView {}
