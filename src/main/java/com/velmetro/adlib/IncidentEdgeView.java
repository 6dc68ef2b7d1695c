/*
 * A set of the edges that touch one node of a Guava ValueGraph. Its size comes from the graph's
 * degree queries, without iterating the edges.
 */
package com.velmetro.adlib;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

import java.util.AbstractSet;

/** The edges touching one node; subclasses supply the iterator. */
public abstract class IncidentEdgeView<N> extends AbstractSet<EndpointPair<N>> {
   public final ValueGraph<N, ?> graph;
   public final N node;

   public IncidentEdgeView(ValueGraph<N, ?> graph, N node) {
      this.graph = graph;
      this.node = node;
   }

   @Override
   public int size() {
      // Example: in-degree 2 and out-degree 3 with a self loop gives 2 + 3 - 1 = 4 edges.
      if (graph.isDirected()) {
         // A self loop is both an in-edge and an out-edge but one edge.
         return graph.inDegree(node) + graph.outDegree(node) - (graph.successors(node).contains(node) ? 1 : 0);
      }
      // In an undirected graph each neighbour is one edge, and a self loop is counted once because
      // the node is then one of its own neighbours.
      return graph.adjacentNodes(node).size();
   }
}
