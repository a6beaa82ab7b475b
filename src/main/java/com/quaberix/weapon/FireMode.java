/*
 * Defines the weapon fire modes, each with a translation key, a number of shots per trigger press
 * and an automatic flag. displayName builds the localized label from the key, and byId turns a
 * stored ordinal back into a mode.
 */
package com.quaberix.weapon;

import net.minecraft.network.chat.Component;

public enum FireMode {
	SEMI("semi", 1, false),
	BURST("burst", 3, false),
	AUTO("auto", 0, true),
	CHARGED("charged", 1, false),
	REPULSOR("repulsor", 1, false),
	SINGULARITY("singularity", 1, false),
	CHAIN("chain", 1, false),
	FOCUS("focus", 1, false),
	IMPACT("impact", 1, false),
	HEAVY("heavy", 1, false),
	LIGHT("light", 1, false),
	ABSORB("absorb", 1, false),
	PORTAL("portal", 1, false),
	ABSORB_DOUBLE("absorb_double", 1, false),
	ABSORB_TRIPLE("absorb_triple", 1, false);

	private final String key;
	public final int shotsPerPress;
	public final boolean automatic;

	FireMode(String key, int shotsPerPress, boolean automatic) {
		this.key = key;
		this.shotsPerPress = shotsPerPress;
		this.automatic = automatic;
	}

	public Component displayName() {
		return Component.translatable("firemode.oaw." + key);
	}

	/**
	 * Any id outside 0 to 14 falls back to SEMI rather than throwing. For example, byId(15) or
	 * byId(-1) returns SEMI.
	 */
	public static FireMode byId(int id) {
		FireMode[] values = values();
		return id >= 0 && id < values.length ? values[id] : SEMI;
	}
}
