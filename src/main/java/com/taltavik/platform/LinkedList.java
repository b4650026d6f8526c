package com.taltavik.platform;

/**
 * Wraps java.util.LinkedList. Between beginDeferred and flushDeferred, add queues items in
 * pendingItems. addAt and the removals still act on items at once.
 */
public class LinkedList<T> {
    public java.util.LinkedList items;
    public boolean paused = false;
    public boolean deferred = false;
    public java.util.ArrayList pendingItems;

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
    }

    public void beginDeferred() {
        deferred = true;
        pendingItems = new java.util.ArrayList();
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
