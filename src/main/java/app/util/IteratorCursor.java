package app.util;

import java.util.Iterator;

/** A cursor over a BufferedList's iterator, used to read the current element,
 * advance to the next and remove the current element.*/
public class IteratorCursor {
    public Iterator iterator;
    public boolean hasCurrent = false;
    public Object current;

    public IteratorCursor(Iterator<Object> iterator) {
        this.iterator = iterator;
    }

    public Object getCurrent() {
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
    public void removeCurrent() {
        iterator.remove();
    }
}
