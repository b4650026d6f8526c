/*
 * Wraps a java.util.HashMap held in a public field, forwarding lookups, puts, removals and clears
 * to it and adding helpers for a key array and a key iterator; callers may also reach map
 * directly, so these methods are not the only path that changes it.
 */
package app.collections;

import bitmap.IteratorWrapper;

import java.util.HashMap;
import java.util.Iterator;

public class HashObjectMap {

    public HashMap map;

    public boolean active = true;
    public boolean flag = false;

    /**
     * copy constructor
     */
    public HashObjectMap(HashMap p_map) {
        // Copies p_map's entries into a new HashMap, so later puts or removes on either map leave
        // the other unchanged.
        map = new HashMap(p_map);
    }

    public HashObjectMap() {
        map = new HashMap();
    }

    public HashObjectMap(int initialCapacity) {
        map = new HashMap(initialCapacity);
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object get(Object p_key) {
        return map.get(p_key);
    }

    public Object getOrDefault(Object key, Object value) {
        // A key mapped to null is treated like a missing key and yields the default value.
        if (map.get(key) == null)
            return value;
        return map.get(key);
    }

    /**
     * returns = [key1, key2, ..]
     */
    public Object[] keys() {
        Object[] keys = new Object[map.size()];
        Iterator itr = map.keySet().iterator();
        int i = 0;
        while (itr.hasNext()) {
            keys[i++] = itr.next();
        }
        return keys;
    }

    public IteratorWrapper keyIterator() {
        return new IteratorWrapper(map.keySet().iterator());
    }

    public void put(Object p_key, Object p_value) {
        map.put(p_key, p_value);
    }

    public Object remove(Object p_keyname) {
        return map.remove(p_keyname);
    }

    public int size() {
        return map.size();
    }

    public String toString() {
        return map.toString();
    }

}
