/*
 * Mutable holder for one player's trigger, target-lock, held-entity and portal state, with public
 * fields that callers read and write directly.
 */
package com.quaberix.weapon;

import java.util.ArrayList;
import java.util.List;

public final class TriggerState {
	public boolean attack;
	public boolean use;
	public int queuedShots;
	public int lastSlot = -1;
	public long lastMessage;
	public long nextTeslaSoundTick;
	public final List<Integer> locks = new ArrayList<>();
	public int lockProgress;
	public int lockCursor;
	public int heldEntity = -1;
	public boolean portalB;
	public float chargeFraction = 1.0F;
}
