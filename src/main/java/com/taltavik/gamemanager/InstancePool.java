/*
 * Keeps recycled objects in per-class FIFO lists inside one dictionary keyed by Class: prefill
 * creates instances up front, obtain takes the oldest out, and recycle puts an object back under
 * its runtime class.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The InstancePool class provides a cache of objects that can be recycled.
 */

public class InstancePool {
    /** stores lists of recycled objects, keyed by their types */

    public DictionaryKeyValue pool;

    public InstancePool() {
        pool = new DictionaryKeyValue();

    }

    public void dispose() {
        pool.clear();
        pool.dispose();
        pool = null;
    }

    public void prefill(Class c, int howMany) throws IllegalAccessException, InstantiationException {
        prefillInstances(c, howMany);
    }

    public final void addInstance(Class c) throws IllegalAccessException, InstantiationException {
        // Class.newInstance needs an accessible no-argument constructor; its checked exceptions
        // pass straight to the caller.
        Object o2 = c.newInstance();
        if (pool.get(c) == null) {
            pool.put(c, new ArrayList());
        }
        ((ArrayList) pool.get(c)).add(o2);
    }

    public final void prefillInstances(Class c, int howMany) throws IllegalAccessException, InstantiationException {
        for (int i = 0; i < howMany; i++) {
            addInstance(c);
        }
    }

    public Object obtain(Class c) {

        // Returns null both when the class has no list and when its list is empty, so callers must
        // build an object themselves in either case.
        if (pool.get(c) != null) {
            if (((ArrayList) pool.get(c)).size() == 0) {
                return null;
            }
            Object o = ((ArrayList) pool.get(c)).get(0);
            ((ArrayList) pool.get(c)).removeAt(0);
            return o;
        }
        return null;
    }


    public void recycle(Object o) {
        // Objects are keyed by their exact runtime class, so one whose class never got a list is
        // not stored.
        Class c = o.getClass();
        if (pool.get(c) != null) {
            ((ArrayList) pool.get(c)).add(o);
        }
    }
}
