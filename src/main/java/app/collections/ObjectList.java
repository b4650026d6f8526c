/*
 * Wraps a java.util.ArrayList in a public field and forwards adds, lookups and removals to it;
 * length() and size() report the same count.
 */
package app.collections;

import java.util.ArrayList;

public class ObjectList {

    public ArrayList items;
    public boolean active = true;

    public ObjectList() {
        items = new ArrayList();
    }

    public ObjectList(int p_capacity) {
        items = new ArrayList(p_capacity);
    }

    /**
     * Adds each array element in order through add; a null array throws NullPointerException.
     */
    public ObjectList(Object[] p_items) {
        items = new ArrayList();

        for (int i = 0; i < p_items.length; i++) {
            add(p_items[i]);
        }
    }
    
    public int length() {
    	return size();
    }
    
    public void add(Object p_object) {
        items.add(p_object);
    }

    public boolean contains(Object p_object) {

        return items.contains(p_object);

    }

    public Object get(int p_index) {
        return items.get(p_index);
    }

    public int indexOf(Object p_object) {
        return items.indexOf(p_object);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Drops only the first element equal to p_object, while removeAt drops by position and throws
     * IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public void remove(Object p_object) {
        items.remove(p_object);
    }

    public void removeAt(int p_index) {
        items.remove(p_index);
    }

    public int size() {
        return items.size();
    }

    /**
     * Use this method to get a copy of the list as a String array
     */
    public Object[] toStringArray() {
        Object[] array = items.toArray();
        String[] compose = new String[array.length];
        // Every item must be a String or null; any other element makes arraycopy throw
        // ArrayStoreException.
        System.arraycopy(array, 0, compose, 0, compose.length);

        return compose;

    }

    public String toString() {
        return items.toString();
    }

    /**
     * copy constructor
     */
    public ObjectList(ObjectList p_list) {
        items = new ArrayList(p_list.items);
    }

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
