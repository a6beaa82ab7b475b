// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Keeps the screen constructor given per menu type. */
public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public RegisterMenuScreensEvent() {
    }

    /**
     * The real event leaves the screen type open (U extends Screen &amp; MenuAccess&lt;M&gt;); javac cannot infer
     * that for the implicitly typed lambdas the mod passes, so this stand-in fixes it to AbstractContainerScreen.
     */
    public <M extends AbstractContainerMenu> void register(MenuType<? extends M> menuType,
            MenuScreens.ScreenConstructor<M, AbstractContainerScreen<M>> screenConstructor) {
        if (screens.putIfAbsent(menuType, screenConstructor) != null) throw new IllegalStateException("Duplicate screen registration for " + menuType);
    }

    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> getScreens() { return Collections.unmodifiableMap(screens); }
}
