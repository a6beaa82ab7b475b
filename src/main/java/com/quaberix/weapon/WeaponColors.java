/*
 * Holds one color per weapon type, each packed as an int with a full FF alpha byte, so the colors
 * are opaque. The constructor is private, so the class cannot be instantiated.
 */
package com.quaberix.weapon;

public final class WeaponColors {
	public static final int GAUSS_RIFLE = 0xFF39FF6A;
	public static final int RAILGUN = 0xFF4FC8FF;
	public static final int PLASMA_RIFLE = 0xFFB04DFF;
	public static final int SMART_RIFLE = 0xFFFFB13A;
	public static final int MASS_DRIVER = 0xFF2EC4B6;
	public static final int PHASE_RIFLE = 0xFFB98CFF;
	public static final int SINGULARITY_CANNON = 0xFF3048FF;
	public static final int CRYO = 0xFF7FE8FF;
	public static final int GRAVITY_CANNON = 0xFF5A1E8C;
	public static final int ARC_CANNON = 0xFF35E6FF;
	public static final int ANTIMATTER_LAUNCHER = 0xFFFF8A1E;

	private WeaponColors() {
	}
}
