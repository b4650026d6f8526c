/*
 * Thin wrapper over java.util.HashSet offering add, remove, size, iteration and copying into a
 * caller's array.
 */
package com.taltavik.platform;

public class HashSet<T> {
    public java.util.HashSet<T> set;
    public boolean dirty = false;

    public HashSet() {
        set = new java.util.HashSet<T>();
    }

    public boolean add(T e) {
        return set.add(e);
    }

    public java.util.Iterator<T> iterator() {
        return set.iterator();
    }

    public boolean remove(T element) {
        return set.remove(element);
    }

    public int size() {
        return set.size();
    }


    /**
     * Throws if target is shorter than the set; a longer target gets null right after the last
     * element, as toArray does.
     */
    public void copyTo(T[] target) {
        if (target.length < set.size())
            throw new RuntimeException("array is not big enough");
        set.toArray(target);
    }
}
