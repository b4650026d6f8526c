package com.taltavik.riextensions.utilities;

import java.util.HashMap;

/**
 * The extension layer's key-value map: com.taltavik.platform.DictionaryKeyValue with the names the
 * extension code calls it by. hashMap is the same map as map.
 */
public class DictionaryKeyValue<K, V> extends com.taltavik.platform.DictionaryKeyValue<K, V> {

    public HashMap hashMap;

    public DictionaryKeyValue() {
        hashMap = map;
    }

    public Object[] keys() {
        return keysArray();
    }

    public Object[] getAllKeys() {
        return keysArray();
    }

    public Object[] getKeys() {
        return keysArray();
    }

    public Object[] getValues() {
        return valuesArray();
    }

    /** The value under key, or defaultValue when the key is absent or holds null. */
    public Object get(Object key, Object defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public void putAll(com.taltavik.platform.DictionaryKeyValue other) {
        map.putAll(other.map);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Object lookup(Object key) {
        return get(key);
    }

    public Object[] keyArray() {
        return keysArray();
    }

    public Object[] values() {
        return valuesArray();
    }

    public int count() {
        return size();
    }
}
