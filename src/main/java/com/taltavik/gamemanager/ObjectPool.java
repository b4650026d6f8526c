/*
 * Keeps reusable objects in one list per class, keyed by the Class in pools. populate() and
 * prewarm() fill a list with fresh instances, obtain() takes from the front and release() appends
 * to the back, so objects come back out in the order they went in.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class ObjectPool {
    public DictionaryKeyValue pools = new DictionaryKeyValue();

    public void dispose() {
        this.pools.clear();
        this.pools.dispose();
        this.pools = null;
    }

    public void prewarm(Class cls, int i) throws IllegalAccessException, InstantiationException {
        populate(cls, i);
    }

    public final void instantiate(Class cls) throws IllegalAccessException, InstantiationException {
        Object newInstance = cls.newInstance();
        if (this.pools.get(cls) == null) {
            this.pools.put(cls, new ArrayList());
        }
        ((ArrayList) this.pools.get(cls)).add(newInstance);
    }

    /**
     * newInstance() needs an accessible no-argument constructor and its exceptions reach the
     * caller; a count of zero or less creates no list at all.
     */
    public final void populate(Class cls, int i) throws IllegalAccessException, InstantiationException {
        for (int i2 = 0; i2 < i; i2++) {
            instantiate(cls);
        }
    }

    /**
     * Returns null both when the class has no list and when its list is empty.
     */
    public Object obtain(Class cls) {
        if (this.pools.get(cls) == null) {
            return null;
        }
        ArrayList arrayList = (ArrayList) this.pools.get(cls);
        if (arrayList.size() == 0) {
            return null;
        }
        Object pooled = arrayList.get(0);
        ((ArrayList) this.pools.get(cls)).removeAt(0);
        return pooled;
    }

    /**
     * An object whose exact runtime class has no list yet is dropped, so only classes filled
     * earlier can be released.
     */
    public void release(Object obj) {
        Class<?> cls = obj.getClass();
        if (this.pools.get(cls) == null) {
            return;
        }
        ((ArrayList) this.pools.get(cls)).add(obj);
    }
}
