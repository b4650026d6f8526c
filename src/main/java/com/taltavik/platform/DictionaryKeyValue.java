/*
 * Keeps key-value pairs in a raw HashMap, adding array snapshots of keys and values, a sorted key
 * array and a locked flag that stops dispose. get returns null for a missing key, while
 * getOrDefault substitutes a default.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Untyped HashMap wrapper; K and V are not enforced. keysArray, valuesArray and iterateKeys follow
 * HashMap order.
 */
public class DictionaryKeyValue<K, V> {

    public HashMap map;
    public boolean locked = false;

    public DictionaryKeyValue() {
        map = new HashMap();
    }

    /**
     * When not locked, drops the map, so any later call on this instance throws
     * NullPointerException.
     */
    public void dispose() {
        if (locked) return;
        map = null;
        locked = false;
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(Object key) {
        return  map.containsKey(key);
    }

    public V get(Object key) {
        return (V) map.get(key);
    }

    public V getValue(Object key) {
        return get(key);
    }

    public V getOrDefault(Object key, V defaultValue) {
        V value = (V) map.get(key);
        // A key mapped to null also yields the default, unlike HashMap.getOrDefault.
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public Object[] keysArray() {
        java.util.Iterator     _it    = map.keySet().iterator();
        int        _i     = 0;
        Object[] _ret   = new Object[map.size()];

        while (_it.hasNext()) {
            // Guards against the iterator yielding more keys than size reported.
            if (_i >= _ret.length) {
                _ret = Utility.growArray(_ret, 1);
            }
            _ret[_i++] = _it.next();
        }

        return _ret;
    }

    public Object[] sortedKeys() {
        // TreeMap sorts by natural order, e.g. keys 3, 1, 2 give [1, 2, 3]; keys of mixed types or
        // a null key throw.
        Map sorted_map = new TreeMap(map);
        java.util.Iterator     _it    = sorted_map.keySet().iterator();
        int        _i     = 0;
        Object[] _ret   = new Object[sorted_map.size()];

        while (_it.hasNext()) {
            _ret[_i++] = _it.next();
        }

        return _ret;
    }

    public Object[]valuesArray() {

        java.util.Iterator _it = map.values().iterator();
        int _i = 0;
        Object[] _ret = new Object[map.size()];

        while (_it.hasNext()) {
            if (_i >= _ret.length) {
                _ret = Utility.growArray(_ret, 1);
            }
            _ret[_i++] = _it.next();
        }
        return _ret;
    }

    public Iterator iterateKeys() {

        return new Iterator(map.keySet().iterator());
    }


    public void put(Object key, Object value) {

        map.containsKey(key);
        // The value of an equal key is replaced.
        map.put(key, value);
    }

    public V remove(Object key) {

        // Returns the removed value, or null when the key is absent.
        return (V) map.remove(key);
    }

    public int size() {

        return map.size();
    }

    public String toString() {

        return map.toString();
    }






}
