package com.quaberix.weapon;

/** Broad weapon family. */
public enum WeaponType {
    /**
     * These are the only two families; a switch over WeaponType must cover both.
     */
    KINETIC,
    ENERGY
}
