package com.taltavik.platform;

/**
 * Wraps java.util.LinkedList. Between beginDeferred and flushDeferred, add queues items in
 * pendingItems and remove queues them in pendingRemovals, so a list being walked is not changed
 * under its iterator. addAt and removeAt still act on items at once.
 */
public class LinkedList<T> {
    public java.util.LinkedList items;
    public boolean paused = false;
    public boolean deferred = false;
    public java.util.ArrayList pendingItems;
    public java.util.ArrayList pendingRemovals;

    public LinkedList() {
        items = new java.util.LinkedList();
    }

    public void add(T item) {
        if (deferred) {
            pendingItems.add(item);
            return;
        }
        items.add(item);
    }

    public void addAt(int index, T item) {
        items.add(index, item);
    }

    public T get(int index) {
        return (T)items.get(index);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public Iterator iterator() {
        return new Iterator<>(items.iterator());
    }

    public void remove(T item) {
        if (deferred) {
            pendingRemovals.add(item);
            return;
        }
        items.remove(item);
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    /**
     * Appends the queued items in the order they were added. Needs a prior beginDeferred, because
     * pendingItems is null otherwise.
     */
    public void flushDeferred() {
        deferred = false;
        items.addAll(pendingItems);
        pendingItems = null;
        for (int i = 0; i < pendingRemovals.size(); i++) items.remove(pendingRemovals.get(i));
        pendingRemovals = null;
    }

    public void beginDeferred() {
        deferred = true;
        pendingItems = new java.util.ArrayList();
        pendingRemovals = new java.util.ArrayList();
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
