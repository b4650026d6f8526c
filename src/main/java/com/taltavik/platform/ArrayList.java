/*
 * Wraps a raw java.util.ArrayList in list calls that take and return Object; the type parameter T
 * is not used by any member. Index calls pass straight to the backing list, so an index out of
 * range throws as that list does.
 */
package com.taltavik.platform;

import java.util.Collections;

public class ArrayList<T>{
    public java.util.ArrayList list;

    public ArrayList() {
        list = new java.util.ArrayList();
    }

    /**
     * Adds each array element in order; a null array throws NullPointerException.
     */
    public ArrayList(Object[] array) {
        list = new java.util.ArrayList();
        for (int i = 0; i < array.length; i++) {
            add(array[i]);
        }
    }

    public void add(Object value) {
        list.add(value);
    }

    public boolean contains(Object element) {
        return list.contains(element);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int indexOf(Object element) {
        return list.indexOf(element);
    }

    public Iterator iterator() {
        return new Iterator(list.iterator());
    }

    public void clear() {
        list.clear();
    }

    /**
     * Removes the first element equal to e; because e is typed Object, an Integer argument removes
     * by value, while removeAt removes by position.
     */
    public void remove(Object e) {
        list.remove(e);
    }

    public void removeAt(int index) {
        list.remove(index);
    }

    public void insert(int index, Object e) {
        list.add(index, e);
    }

    public int size() {
        return list.size();
    }

    public void swap(int A, int B) {
        Collections.swap(list, A, B);
    }

    public Object[] toArray() {
        Object[] objArray = new Object[list.size()];
        objArray = list.toArray(objArray);
        return objArray;
    }

    /**
     * Copying into a String array throws ArrayStoreException if any element is neither a String
     * nor null.
     */
    public String[] toStringArray(){
        Object[] elements = list.toArray();
        String[] asStrings = new String[elements.length];
        System.arraycopy(elements, 0, asStrings, 0, elements.length);
        return asStrings;
    }

    public ArrayList(int capacity) {
        list = new java.util.ArrayList(capacity);
    }

    public String toString() {
        return list.toString();
    }
}
