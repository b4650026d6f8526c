package com.taltavik.platform;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap rejects null keys and values, so put with either null throws
 * NullPointerException.
 */
public class DictionaryKeyValueConcurrent<K, V> {

    public ConcurrentHashMap map;


    public DictionaryKeyValueConcurrent() {
        map = new ConcurrentHashMap();
    }

    /**
     * capacity is only an initial sizing hint.
     */
    public DictionaryKeyValueConcurrent(int capacity) {
        map = new ConcurrentHashMap(capacity);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
