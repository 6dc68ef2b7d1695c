/*
 * Holds graph options as public fields. The defaults are insertion order, no self loops and no
 * expected node count.
 */
package com.velmetro.adlib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.graph.ElementOrder;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Graph settings read by ConfigurableValueGraph: direction, self loops, the expected node count
 * and the node order, which also picks the map type that holds the nodes.
 */
public class BaseGraphBuilder<N> {
   public boolean directed;
   public boolean allowsSelfLoops = false;
   public ElementOrder<N> nodeOrder = ElementOrder.insertion();
   public Optional<Integer> expectedNodeCount = Optional.absent();

   public BaseGraphBuilder(boolean directed) {
      this.directed = directed;
   }

   /**
    * The map type follows the node order. Unordered gives a hash map, and sorted gives a TreeMap
    * using the order's comparator. Anything else gives a linked hash map, which keeps insertion
    * order. expectedSize only sizes the hash maps; the TreeMap ignores it.
    */
   @SuppressWarnings("unchecked")
   public <K extends N, V> Map<K, V> createMap(int expectedSize) {
      switch (nodeOrder.type()) {
         case UNORDERED:
            return Maps.newHashMapWithExpectedSize(expectedSize);
         case SORTED:
            return new TreeMap<K, V>((Comparator<? super K>) nodeOrder.comparator());
         default:
            return Maps.newLinkedHashMapWithExpectedSize(expectedSize);
      }
   }

   /**
    * Returns the value unchanged so it can be used inline; a negative value throws
    * IllegalArgumentException with the value in the message.
    */
   public static long checkNonNegative(long value) {
      Preconditions.checkArgument(value >= 0, "Not true that %s is non-negative.", value);
      return value;
   }
}
