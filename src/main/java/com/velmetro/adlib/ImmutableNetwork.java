package com.velmetro.adlib;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * A network whose elements and structural relationships will never change. Instances of
 * this class may be obtained with {@link #copyOf(Network)}.
 */
@Beta
@Immutable(containerOf = {"N", "E"})
@NonnullByDefault
public final class ImmutableNetwork<N, E> extends AbstractNetwork<N, E> {

  /** Returns an immutable copy of {@code network}. */
  public static <N, E> ImmutableNetwork<N, E> copyOf(Network<N, E> network) {
    // An existing ImmutableNetwork is returned as is; only other networks are copied.
    return network instanceof ImmutableNetwork
        ? (ImmutableNetwork<N, E>) network
        : new ImmutableNetwork<N, E>(network);
  }

  // No copy is made; the same instance comes back.
  @Deprecated
  public static <N, E> ImmutableNetwork<N, E> copyOfPreservingImplType(ImmutableNetwork<N, E> network) {
    return Checks.checkNotNull(network);
  }

  // Built from the source network's configuration, one adjacency per node, and one endpoint per
  // edge.
  public ImmutableNetwork(Network<N, E> network) {
    super(
        NetworkBuilder.fromNetwork(network),
        nodeAdjacencyMap(network),
        edgeNodeMap(network));
  }

  // Holds one entry per node, added in the network's node iteration order.
  public static <N, E> Map<N, Adjacency<N, E>> nodeAdjacencyMap(Network<N, E> network) {
    ImmutableMap.Builder<N, Adjacency<N, E>> builder = ImmutableMap.builder();
    for (N node : network.nodes()) {
      builder.put(node, adjacencyOf(network, node));
    }
    return builder.d();
  }

  // In a directed network, in-edges and out-edges are kept in separate maps, each mapping an edge
  // to the node at its other end. Self-loops are counted through edgesConnecting(node, node); for
  // example, a node with one loop has selfLoopCount 1. Networks that allow parallel edges get the
  // multi variant.
  public static <N, E> Adjacency<N, E> adjacencyOf(Network<N, E> network, N node) {
    if (network.isDirected()) {
      Map<E, N> inEdgeMap = Maps.j(network.inEdges(node), edgeSourceFunction(network));
      Map<E, N> outEdgeMap = Maps.j(network.outEdges(node), edgeTargetFunction(network));
      int selfLoopCount = network.edgesConnecting(node, node).size();
      return (network.allowsParallelEdges())
          ? DirectedMultiAdjacency.<N, E>of(inEdgeMap, outEdgeMap, selfLoopCount)
          : DirectedAdjacency.<N, E>of(inEdgeMap, outEdgeMap, selfLoopCount);
    } else {
      // Each incident edge maps to the node across from this one. For a self-loop that node is
      // this node itself.
      Map<E, N> incidentEdgeMap = Maps.j(network.incidentEdges(node), oppositeNodeFunction(network, node));
      return (network.allowsParallelEdges())
          ? UndirectedMultiAdjacency.<N, E>of(incidentEdgeMap)
          : UndirectedAdjacency.<N, E>of(incidentEdgeMap);
    }
  }

  public static <N, E> Map<E, N> edgeNodeMap(Network<N, E> network) {
    ImmutableMap.Builder<E, N> builder = ImmutableMap.builder();
    for (E edge : network.edges()) {
      // Only nodeU is stored for each edge.
      builder.put(edge, network.incidentNodes(edge).nodeU());
    }
    return builder.d();
  }

  public static <N, E> EdgeFunction<E, N> oppositeNodeFunction(
      final Network<N, E> network, final N node) {
    return new EdgeFunction<E, N>() {
      @Override
      public N apply(E edge) {
        return network.incidentNodes(edge).adjacentNode(node);
      }
    };
  }

  public static <N, E> EdgeFunction<E, N> edgeSourceFunction(final Network<N, E> network) {
    return new EdgeFunction<E, N>() {
      @Override
      public N apply(E edge) {
        return network.incidentNodes(edge).source();
      }
    };
  }

  public static <N, E> EdgeFunction<E, N> edgeTargetFunction(final Network<N, E> network) {
    return new EdgeFunction<E, N>() {
      @Override
      public N apply(E edge) {
        return network.incidentNodes(edge).target();
      }
    };
  }

  @Override
  public com.google.common.graph.c<N> asGraph() {
    return new com.google.common.graph.c<N>(super.asGraph());
  }

  /** A builder for creating immutable network instances. */
  public static class ImmutableNetworkBuilder<N, E> {
    public final MutableNetwork<N, E> mutableNetwork;

    /**
     * The builder writes into a mutable network, and build() passes it through copyOf. Each call
     * to build() therefore yields a new ImmutableNetwork of the current contents.
     */
    public ImmutableNetworkBuilder(NetworkBuilder<N, E> networkBuilder) {
      this.mutableNetwork = networkBuilder.build();
    }

    /** Adds {@code edge} to the network, connecting {@code endpoints}. */
    @CanIgnoreReturnValue
    public ImmutableNetworkBuilder<N, E> addEdge(EndpointPair<N> endpoints, E edge) {
      mutableNetwork.addEdge(endpoints, edge);
      return this;
    }

    /** Adds {@code edge} to the network, connecting {@code nodeU} to {@code nodeV}. */
    @CanIgnoreReturnValue
    public ImmutableNetworkBuilder<N, E> addEdge(N nodeU, N nodeV, E edge) {
      mutableNetwork.addEdge(nodeU, nodeV, edge);
      return this;
    }

    /** Adds {@code node} to the network. */
    @CanIgnoreReturnValue
    public ImmutableNetworkBuilder<N, E> addNode(N node) {
      mutableNetwork.addNode(node);
      return this;
    }

    /** Returns a newly-created {@code ImmutableNetwork} based on the contents of this builder. */
    public ImmutableNetwork<N, E> build() {
      return ImmutableNetwork.copyOf(mutableNetwork);
    }
  }
}
