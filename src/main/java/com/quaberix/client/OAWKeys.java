/*
 * Declares the mod's two key bindings, R for reload and V for fire mode, in one controls category.
 * They are active only in game, and register adds both when the mod bus fires the key-mapping
 * event.
 */
package com.quaberix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public final class OAWKeys {
    /**
     * Translation key naming the controls-screen category.
     */
    public static final String CATEGORY = "key.categories.oaw";

    public static final KeyMapping RELOAD = new KeyMapping(
        "key.oaw.reload",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_R,
        CATEGORY
    );

    public static final KeyMapping FIRE_MODE = new KeyMapping(
        "key.oaw.fire_mode",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_V,
        CATEGORY
    );

    private OAWKeys() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(RELOAD);
        event.register(FIRE_MODE);
    }
}
