package app.collections;

import app.bitmap.MathUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap rejects null keys and null values. Passing either to put, get or containsKey
 * throws NullPointerException.
 */
public class ConcurrentObjectMap {

    public ConcurrentHashMap map;

    public ConcurrentObjectMap(){
        map = new ConcurrentHashMap();
    }

    public ConcurrentObjectMap(int initialCapacity){
        map = new ConcurrentHashMap(initialCapacity);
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
        // A single lookup means a concurrent remove cannot fall between the check and the read.
        Object found = map.get(key);
        if (found == null)
            return value;
        return found;
    }

    /**
     * returns = [key1, key2, ..]
     */
    public Object[] keys() {
        // size() and the iterator are not atomic together, and the iterator is weakly consistent.
        // If entries are removed meanwhile, the trailing slots stay null; entries added meanwhile
        // are written into a grown array rather than dropped.
        Object[] keys = new Object[map.size()];
        Iterator itr = map.keySet().iterator();
        int i = 0;
        while (itr.hasNext()) {
            if (i>=keys.length)
                keys = MathUtil.growArray(keys, 1);
            keys[i++] = itr.next();
        }
        return keys;
    }

    public Object[] values() {
        Object[] values = new Object[map.size()];
        Iterator itr = map.values().iterator();
        int i = 0;
        while (itr.hasNext()) {
            // Entries added after size() was read are written into a grown array rather than
            // dropped.
            if (i>=values.length)
                values = MathUtil.growArray(values, 1);
            values[i++]  = itr.next();
        }
        return values;
    }

    public void put(Object p_key, Object p_value) {
        map.put(p_key, p_value);
    }

    public Object removeIfPresent(Object keyName) {
        if (map.containsKey(keyName)) {
            // This returns the removed value, or null when the key is absent.
            return map.remove(keyName);
        }
        return null;
    }

    public String toString(){
        return map.toString();
    }

}
