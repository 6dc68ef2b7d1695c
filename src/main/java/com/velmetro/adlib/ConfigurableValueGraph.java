/*
 * Implements the read side of Guava's ValueGraph over a map from each node to its NodeConnections,
 * which holds that node's neighbors and edge values. Directedness, self-loop permission and node
 * order come from the builder and are fixed at construction. Every per-node query first looks up
 * that node's connections, and the returned sets are wrapped by nodeInvalidatableSet. edgeCount is
 * a stored counter, not derived from the map, so any code that changes edges has to keep it in
 * step.
 */
package com.velmetro.adlib;

import com.google.common.base.Preconditions;
import com.google.common.graph.AbstractValueGraph;
import com.google.common.graph.ElementOrder;
import com.google.common.graph.EndpointPair;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.CheckForNull;

@NonNullByDefault
public class ConfigurableValueGraph<N, V> extends AbstractValueGraph<N, V> {
   public final boolean directed;
   public final boolean allowsSelfLoops;
   public final ElementOrder<N> nodeOrder;
   /**
    * Keyed by node; nodes() returns this key set directly, so it is the graph's node set.
    */
   public final CachedMap<N, NodeConnections<N, V>> nodeConnections;
   public long edgeCount;

   public ConfigurableValueGraph(BaseGraphBuilder<? super N> builder) {
      // Sizes the backing map from the builder's expected node count, using 10 when none was set,
      // and starts with zero edges.
      this(builder, builder.createMap(builder.expectedNodeCount.or(10)), 0L);
   }

   public ConfigurableValueGraph(
      BaseGraphBuilder<? super N> builder, Map<N, NodeConnections<N, V>> connections, long initialEdgeCount
   ) {
      this.directed = builder.directed;
      this.allowsSelfLoops = builder.allowsSelfLoops;
      this.nodeOrder = (ElementOrder<N>) builder.nodeOrder;
      // A TreeMap backing gets the RetrievalCachedMap variant; any other map gets a plain
      // CachedMap.
      this.nodeConnections = connections instanceof TreeMap
         ? new RetrievalCachedMap<N, NodeConnections<N, V>>(connections)
         : new CachedMap<N, NodeConnections<N, V>>(connections);
      this.edgeCount = BaseGraphBuilder.checkNonNegative(initialEdgeCount);
   }

   @Override @CheckForNull
   public V edgeValueOrDefault(N nodeU, N nodeV, @CheckForNull V defaultValue) {
      // Both endpoints must be non-null. A missing nodeU or an absent edge yields defaultValue
      // rather than an exception.
      return this.getEdgeValue(Preconditions.checkNotNull(nodeU), Preconditions.checkNotNull(nodeV), defaultValue);
   }

   @Override
   @CheckForNull
   public V edgeValueOrDefault(EndpointPair<N> endpoints, @CheckForNull V defaultValue) {
      // The pair goes through validateEndpoints before the lookup.
      // hasEdgeConnecting(EndpointPair), by contrast, just returns false when isOrderingCompatible
      // fails.
      this.validateEndpoints(endpoints);
      return this.getEdgeValue(endpoints.nodeU(), endpoints.nodeV(), defaultValue);
   }

   @Override public boolean isDirected() {
      return this.directed;
   }

   @Override public boolean allowsSelfLoops() {
      return this.allowsSelfLoops;
   }

   @Override public ElementOrder<N> nodeOrder() {
      return this.nodeOrder;
   }

   @Override public Set<N> nodes() {
      return this.nodeConnections.keySet();
   }

   @Override public Set<EndpointPair<N>> incidentEdges(N node) {
      final NodeConnections<N, V> connections = this.checkedConnections(node);
      // The connections are fetched once up front, so an unknown node throws at call time. Each
      // iteration of the returned view then walks that same NodeConnections object.
      return this.nodeInvalidatableSet(
         new IncidentEdgeView<N>(this, node) {
            @Override public Iterator<EndpointPair<N>> iterator() {
               return connections.incidentEdgeIterator(this.node);
            }
         },
         node
      );
   }

   @Override
   public Set<N> predecessors(N node) {
      // Like successors and adjacentNodes below, this throws IllegalArgumentException through
      // checkedConnections for a node that is not in the graph.
      return this.nodeInvalidatableSet(this.checkedConnections(node).predecessors(), node);
   }

   @Override
   public Set<N> successors(N node) {
      return this.nodeInvalidatableSet(this.checkedConnections(node).successors(), node);
   }

   @Override
   public Set<N> adjacentNodes(N node) {
      return this.nodeInvalidatableSet(this.checkedConnections(node).adjacentNodes(), node);
   }

   @Override
   public boolean hasEdgeConnecting(N nodeU, N nodeV) {
      // Non-null nodes that are not in the graph give false rather than an exception.
      return this.containsEdgeBetween(Preconditions.checkNotNull(nodeU), Preconditions.checkNotNull(nodeV));
   }

   @Override
   public boolean hasEdgeConnecting(EndpointPair<N> endpoints) {
      Preconditions.checkNotNull(endpoints);
      return this.isOrderingCompatible(endpoints)
         && this.containsEdgeBetween(endpoints.nodeU(), endpoints.nodeV());
   }

   @Override
   public long edgeCount() {
      return this.edgeCount;
   }

   public final NodeConnections<N, V> checkedConnections(N node) {
      // On a miss the node is null-checked first, so a null node fails in Preconditions.checkNotNull
      // before the not-an-element message.
      NodeConnections<N, V> connections = this.nodeConnections.get(node);
      if (connections == null) {
         Preconditions.checkNotNull(node);
         throw new IllegalArgumentException("Node " + node + " is not an element of this graph.");
      } else {
         return connections;
      }
   }

   public final boolean containsNode(@CheckForNull N node) {
      return this.nodeConnections.containsKey(node);
   }

   public final boolean containsEdgeBetween(N nodeU, N nodeV) {
      NodeConnections<N, V> connections = this.nodeConnections.get(nodeU);
      // An absent nodeU gives false, not an exception. The edge holds only when nodeV is among
      // nodeU's successors.
      return connections != null && connections.successors().contains(nodeV);
   }

   @CheckForNull public final V getEdgeValue(N nodeU, N nodeV, @CheckForNull V defaultValue) {
      NodeConnections<N, V> connections = this.nodeConnections.get(nodeU);
      // A stored null value cannot be told apart from a missing edge; both return defaultValue.
      V value = connections == null ? null : connections.value(nodeV);
      return value == null ? defaultValue : value;
   }
}
