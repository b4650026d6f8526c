/*
 * Wraps a raw HashMap with lookup, removal and array-copy helpers. Each array method copies the
 * current keys or values, so later changes to the map do not show in the copy, while keyIterator
 * wraps the live key iterator instead. Once dispose has run, obj is null and every other method
 * here would throw NullPointerException.
 */
package app.util;

import com.taltavik.gamemanager.GeometryUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ObjectMap {

    public boolean disposed = false;
    public HashMap obj;


    public ObjectMap() {
        obj = new HashMap();
    }

    public void dispose() {
        if (this.disposed) return;
        obj = null;
        this.disposed = false;
    }

    public void clear()
    {
        obj.clear();
    }

    public void put(Object idx, Object value) {

        obj.containsKey(idx);

        obj.put(idx, value);
    }

    public boolean hasKey(Object key) {
        return obj.containsKey(key);
    }


    public Object getValue(Object key) {
        return obj.get(key);
    }

    /**
     * Returns def both for a missing key and for a key mapped to null, unlike Map.getOrDefault,
     * which returns a stored null.
     */
    public Object getOrDefault(Object key, Object def) {
        Object output = obj.get(key);
        
        if (output == null) {
            return def;
        }

        return output;
    }

    public Object remove(Object key) {
        return obj.remove(key);
    }

    /**
     * The order follows HashMap iteration and is unspecified.
     */
    public Object[] getKeys() {
        Iterator it = obj.keySet().iterator();
        Object[] out = new Object[obj.size()];
        int i = 0;
        while (it.hasNext()) {
            if (i >= out.length) {
                out = GeometryUtils.growObjectArray(out, 1);
            }
            out[i] = it.next();
            i++;
        }

        return out;
    }

    public Object[] getSortedKeys() {
        // TreeMap sorts by natural order, so the keys must be non-null and comparable with each
        // other or this throws; keys "b" and "a" come out as "a", "b".
        Map sortedMap = new TreeMap(obj);
        Iterator it = sortedMap.keySet().iterator();
        Object[] out = new Object[sortedMap.size()];
        int i = 0;
        while (it.hasNext()) {
            out[i] = it.next();
            i++;
        }
        return out;
    }

    public Object[] getValues() {
        Iterator it = obj.values().iterator();
        Object[] out = new Object[obj.size()];
        int i = 0;
        while (it.hasNext()) {
            if (i >= out.length) {
                out = GeometryUtils.growObjectArray(out, 1);
            }
            out[i] = it.next();
            i++;
        }

        return out;
    }


    public IteratorCursor keyIterator() {
        return new IteratorCursor(obj.keySet().iterator());
    }


    public int size() {
        return obj.size();
    }

    @Override
    public String toString() {
        return obj.toString();
    }

}
