/*
 * CachedMap subclass that adds no behaviour of its own and only passes the backing map to the
 * superclass.
 */
package com.velmetro.adlib;

import java.util.Map;

/** CachedMap over a sorted map (ConfigurableValueGraph picks it for a TreeMap). */
public class RetrievalCachedMap<K, V> extends CachedMap<K, V> {
   public RetrievalCachedMap(Map<K, V> backingMap) {
      super(backingMap);
   }
}
