// Stand-in for JEI (mezz.jei.api): written from the mod's calls; not the real class.
package mezz.jei.api.recipe;

/** The focuses (looked-up ingredients) a recipe layout is shown for; none in this stand-in. */
public interface IFocusGroup {
    boolean isEmpty();
}
