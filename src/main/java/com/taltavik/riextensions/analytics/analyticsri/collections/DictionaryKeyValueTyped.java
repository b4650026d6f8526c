package com.taltavik.riextensions.analytics.analyticsri.collections;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Iterator;

/**
 * The extension layer's key-value map with typed get: DictionaryKeyValue whose values are V.
 */
public class DictionaryKeyValueTyped<K, V> extends DictionaryKeyValue<K, V> {

    public Iterator<K> keyIterator() {
        return map.keySet().iterator();
    }
}
