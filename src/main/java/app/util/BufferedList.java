/*
 * Keeps items in a LinkedList. Between startBuffering and flush, add calls go to a separate
 * pending list, so additions made while the items are being walked leave them untouched. flush
 * then appends the pending items to the end in the order they were added.
 */
package app.util;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A list with a buffered mode that collects additions while the list is
 * traversed and appends them on flush.
 */
public class BufferedList {
    public LinkedList items;
    public ArrayList pending;
    public boolean locked = false;
    public boolean buffering;

    /**
     * Contruct this list with the given objects
     *
     * @param array
     */
    public BufferedList(Object[] array) {
        items = new LinkedList();
        for (int i = 0; i < array.length; i++)
            add(array[i]);
    }

    public BufferedList() {
        items = new LinkedList();
        buffering = false;
    }

    /**
     * Only add checks buffering. insert, removeItem and removeAt change items directly even while
     * buffering is on.
     */
    public void add(Object obj) {
        if (buffering) {
            pending.add(obj);
        } else {
            items.add(obj);
        }
    }

    public void insert(int index, Object obj) {
        items.add(index, obj);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int indexOf(Object obj) {
        return items.indexOf(obj);
    }

    public IteratorCursor cursor() {
        return new IteratorCursor(items.iterator());
    }

    public void removeItem(Object obj) {
        items.remove(obj);
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    /**
     * Must follow startBuffering. Otherwise pending is null and addAll receives null.
     */
    public void flush() {
        buffering = false;
        items.addAll(pending);
        pending = null;
    }

    /**
     * A second call before flush replaces pending, so additions buffered since the first call are
     * dropped.
     */
    public void startBuffering() {
        buffering = true;
        pending = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
