/*
 * Hands out the given objects in random order without repeats. next removes a random entry from
 * remaining, and once the last one is taken the bag refills from items, so every item appears once
 * per cycle.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class ShuffleBag {
	public ArrayList remaining;
	public Object[] items;
	public boolean used = false;

	public ShuffleBag (Object[] objects) {
		items = objects;
		refill();
	}

	public int size () {
		return remaining.size();
	}

	public Object next () {
		int i = PlatformService.randomInt(remaining.size());
		Object item = remaining.get(i);
		remaining.removeAt(i);
		if (remaining.size() == 0) refill();
		return item;
	}

	public final void refill () {
		if (remaining == null) {
			remaining = new ArrayList(items.length);
		}

		for (int i = 0; i < items.length; i++) {
			remaining.add(items[i]);
		}
	}

	@Override
	public String toString () {
		return remaining.toString();
	}
}
