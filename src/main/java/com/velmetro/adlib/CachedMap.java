/*
 * Wraps a map without copying it, so reads see later changes to backingMap. keySet is read-only
 * but stays live with the map.
 */
package com.velmetro.adlib;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** Read view of the map holding a graph's nodes and their connections. */
public class CachedMap<K, V> {
   public final Map<K, V> backingMap;

   public CachedMap(Map<K, V> backingMap) {
      this.backingMap = backingMap;
   }

   public V get(Object key) {
      return backingMap.get(key);
   }

   public boolean containsKey(Object key) {
      return backingMap.containsKey(key);
   }

   public Set<K> keySet() {
      return Collections.unmodifiableSet(backingMap.keySet());
   }
}
