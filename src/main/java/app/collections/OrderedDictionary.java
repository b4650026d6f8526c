/*
 * Wraps a LinkedHashMap so keys() returns keys in first-insertion order, and logs through Logger
 * whenever put replaces an existing key.
 */
package app.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;

import app.utility.Logger;

public class OrderedDictionary {

    public LinkedHashMap map = new LinkedHashMap();

    public Object get(Object p_keyName) {
        return map.get(p_keyName);
    }

    public void put(Object p_keyname, Object value) {
        if (map.containsKey(p_keyname)) {
            Logger.log("DictionaryKeyValue: key (" + p_keyname + ") exists already, replacing");
        }
        // Replacing a value keeps the key's original position, since LinkedHashMap insertion order
        // ignores re-insertion.
        map.put(p_keyname, value);
    }

    /**
     * returns = [key1, key2, ..]
     */

    public Object[] keys() {
        Object[] keys = new Object[map.size()];
        Iterator itr = map.keySet().iterator();
        int i = 0;
        while (itr.hasNext()) {
            keys[i++] = itr.next();
        }
        return keys;
    }

    public int size() {
        return map.size();
    }

}
