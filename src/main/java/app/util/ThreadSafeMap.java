package app.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap rejects null keys and values, so putValue with either null throws
 * NullPointerException.
 */
public class ThreadSafeMap {

    public ConcurrentHashMap map;


    public ThreadSafeMap() {
        map = new ConcurrentHashMap();
    }

    /**
     * capacity is only an initial sizing hint.
     */
    public ThreadSafeMap(int capacity) {
        map = new ConcurrentHashMap(capacity);
    }

    public Object getValue(Object key) {
        return map.get(key);
    }

    public void putValue(Object key, Object obj) {
        map.put(key, obj);
    }

    public Object removeValue(Object key) {
        return map.remove(key);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
