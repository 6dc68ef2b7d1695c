/*
 * Adjacency view of one node. value(node) may return null when no edge leads to that node, and
 * incidentEdgeIterator takes the node itself so it can build the endpoint pairs.
 */
package com.velmetro.adlib;

import com.google.common.graph.EndpointPair;

import java.util.Iterator;
import java.util.Set;

import javax.annotation.CheckForNull;

/** The edges at one node of a ConfigurableValueGraph, with the values of its outgoing edges. */
public interface NodeConnections<N, V> {
   Set<N> predecessors();

   Set<N> successors();

   Set<N> adjacentNodes();

   Iterator<EndpointPair<N>> incidentEdgeIterator(N thisNode);

   @CheckForNull
   V value(N node);
}
