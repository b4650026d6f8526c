/*
 * Wraps a java.util.HashMap in a public field and forwards map operations to it, adding helpers
 * that copy keys or values into arrays, wrap the key iterator and merge another ObjectMap's
 * entries.
 */
package app.collections;

import bitmap.IteratorWrapper;

import java.util.HashMap;
import java.util.Iterator;

import app.utility.Utility;

public class ObjectMap {

    public HashMap map;

    public boolean active = true;

    /**
     * copy constructor
     */
    public ObjectMap(HashMap p_map) {
        map = new HashMap(p_map);
    }

    public ObjectMap() {
        map = new HashMap();
    }

    public ObjectMap(int initialCapacity) {
        map = new HashMap(initialCapacity);
    }

    public Object get(Object p_key) {
        return map.get(p_key);
    }

    public Object getOrDefault(Object key, Object value) {
        // A key mapped to null counts as absent, so the default is returned; a found value costs
        // two lookups.
        if (map.get(key) == null)
            return value;
        return map.get(key);
    }

    /**
     * returns = [key1, key2, ..]
     */
    public Object[] keys() {
        // Sized once from size(), so the array has exactly one slot per key as long as the map is
        // not changed during the loop.
        Object[] keys = new Object[map.size()];
        Iterator itr = map.keySet().iterator();
        int i = 0;
        while (itr.hasNext()) {
            keys[i++] = itr.next();
        }
        return keys;
    }

    public Object[] values() {
        Object[] values = new Object[map.size()];
        Iterator itr = map.values().iterator();
        int i = 0;
        while (itr.hasNext()) {
            // If iteration yields more values than size() reported, the array goes through
            // Utility.growArray before the write.
            if (i >= values.length)
                values = Utility.growArray(values, 1);
            values[i++] = itr.next();
        }
        return values;
    }

    public IteratorWrapper keyIterator() {
        return new IteratorWrapper(map.keySet().iterator());
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void put(Object p_key, Object p_value) {
        if (map.containsKey(p_key)) {
        }
        map.put(p_key, p_value);
    }

    public boolean containsKey(Object keyName) {
        return map.containsKey(keyName);
    }

    public Object remove(Object p_keyname) {
        return map.remove(p_keyname);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public void putAll(ObjectMap p_map) {
        // Entries from p_map replace existing entries with equal keys in this map.
        map.putAll(p_map.map);
    }

    public String toString() {
        return map.toString();
    }

}
