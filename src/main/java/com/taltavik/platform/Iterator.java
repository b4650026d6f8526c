package com.taltavik.platform;


/** A cursor over a collection's iterator, used to read the current element,
 * advance to the next and remove the current element.*/
public class Iterator<T> {
    public java.util.Iterator iterator;
    public boolean hasCurrent = false;
    public Object current;

    public Iterator(java.util.Iterator iterator) {
        this.iterator = iterator;
    }

    public Object current() {
        return current;
    }

    /**
     * At the end of the list, current keeps the last element returned.
     */
    public boolean advance() {
        if (iterator.hasNext()) {
            current = iterator.next();
            return true;
        }
        return false;
    }

    /**
     * The Iterator contract allows one removal per advance. Calling before any advance, or twice,
     * throws IllegalStateException.
     */
    public void remove() {
        iterator.remove();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * Moves on and returns the element, which current() then also returns.
     */
    public Object next() {
        current = iterator.next();
        return current;
    }
}
