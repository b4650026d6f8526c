/*
 * A thin wrapper over a HashSet. Its iteration and copy order is not defined.
 */
package app.util;

import java.util.HashSet;
import java.util.Iterator;

public class ObjectSet {
    public HashSet items;
    public boolean dirty = false;

    public ObjectSet() {
        items = new HashSet();
    }

    public boolean add(Object item) {
        return items.add(item);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public boolean remove(Object item) {
        return items.remove(item);
    }

    public int size() {
        return items.size();
    }

    public void copyTo(Object[] array) {
        // Short arrays are rejected. In a longer array, Collection.toArray writes null just after
        // the copied elements.
        if (array.length < items.size()) throw new RuntimeException("array is not big enough");
        items.toArray(array);
    }
}
