/*
 * Wraps a public raw ArrayList and forwards each named operation straight to it, so index errors
 * and equality rules are ArrayList's own. Because items is public, code can also change the list
 * without going through these methods.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;

public class ObjectList {
    public ArrayList items;

    public ObjectList() {
        this.items = new ArrayList();
    }

    public ObjectList(int i) {
        this.items = new ArrayList(i);
    }

    public ObjectList(Object[] objArr) {
        this.items = new ArrayList();
        for (int i = 0; i < objArr.length; i++) {
            addItem(objArr[i]);
        }
    }

    public void addItem(Object obj) {
        this.items.add(obj);
    }

    public boolean containsItem(Object obj) {
        return this.items.contains(obj);
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public int indexOfItem(Object obj) {
        return this.items.indexOf(obj);
    }

    public IteratorCursor iterator() {
        return new IteratorCursor(this.items.iterator());
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * removeItem drops the first element equal to obj, while removeAt drops by position; an
     * Integer given to removeItem is matched as an element, not as an index.
     */
    public void removeItem(Object obj) {
        this.items.remove(obj);
    }

    public void removeAt(int i) {
        this.items.remove(i);
    }

    public void insertItem(int i, Object obj) {
        this.items.add(i, obj);
    }

    public int size() {
        return this.items.size();
    }

    public void swapItems(int i, int i2) {
        Collections.swap(this.items, i, i2);
    }

    public Object[] toArray() {
        Object[] objArr = new Object[this.items.size()];
        this.items.toArray(objArr);
        return objArr;
    }

    /**
     * Copies into a String[] with System.arraycopy, which throws ArrayStoreException if any
     * element is not a String; the array is still returned as Object[].
     */
    public Object[] toStringArray() {
        Object[] array = this.items.toArray();
        String[] strArr = new String[array.length];
        System.arraycopy(array, 0, strArr, 0, array.length);
        return strArr;
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
