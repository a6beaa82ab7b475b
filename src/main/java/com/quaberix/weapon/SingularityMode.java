/*
 * Absorb strengths that scale the radius and energy, chosen from the fire mode by forFireMode.
 * Every mode other than the two absorb variants maps to NORMAL.
 */
package com.quaberix.weapon;

public enum SingularityMode {
	NORMAL(1, 50_000L),
	DOUBLE(2, 250_000L),
	TRIPLE(3, 1_000_000L);

	public final int radiusMultiplier;
	public final long energy;

	SingularityMode(int radiusMultiplier, long energy) {
		this.radiusMultiplier = radiusMultiplier;
		this.energy = energy;
	}

	public static SingularityMode forFireMode(FireMode mode) {
		return switch (mode) {
			case ABSORB_DOUBLE -> DOUBLE;
			case ABSORB_TRIPLE -> TRIPLE;
			default -> NORMAL;
		};
	}

	/**
	 * Scales by the cube of the multiplier in long arithmetic and caps the result at 65,536. For
	 * example, 1,000 with TRIPLE gives 27,000.
	 */
	public int blockLimit(int configured) {
		return (int) Math.min(65_536L, (long) configured * radiusMultiplier * radiusMultiplier * radiusMultiplier);
	}
}
