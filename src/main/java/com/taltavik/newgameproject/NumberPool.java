/*
 * Deals the array's entries in random order, each taken once per round; when the last one is
 * taken, the pool refills with the whole array and a new round starts.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class NumberPool<T> {

        public ArrayList available;
        public Object[] items;
        public boolean initialized = false;

        public NumberPool(T[] items) {
            this.items = items;
            refill();
        }


        public int size() {
            return available.size();
        }


        public Object take() {
            int idx = PlatformService.randomInt(available.size());
            Object item = available.get(idx);
            available.removeAt(idx);
            // Refilling as the last item leaves keeps the pool non-empty for the next take.
            if (available.size() == 0) refill();

            return item;
        }


        public final void refill() {

            // Created on the first call only; later calls append to the same list.
            if (available == null) available = new ArrayList(items.length);
            for ( int i =0;i<items.length;i++) {
                available.add(items[i]);
            }
        }

        @Override
        public String toString() {
            return available.toString();
        }
}
