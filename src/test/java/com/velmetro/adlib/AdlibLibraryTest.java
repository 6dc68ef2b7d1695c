/*
 * Plain JUnit tests, with no Android runtime, for the library's graph, escaper, file-filter,
 * IO-callback, executor, range-iterator and file-size helpers. The connections helper builds
 * per-node edge data that the graph test joins into a two-node directed graph. The executor tests
 * check threads: one executor runs work inline on the caller, while the bounded pool runs work on
 * its own threads until threads and queue are full and then hands tasks back to the caller. The
 * other tests give each helper boundary inputs and check exact outputs.
 */
package com.velmetro.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.graph.EndpointPair;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.junit.Test;

/** The velmetro library copies, executors and plain-Java helpers. */
public class AdlibLibraryTest {

    /** Connections of one node in a directed graph: its predecessors and its valued out-edges. */
    static NodeConnections<String, Integer> connections(final String node, final Set<String> in, final Map<String, Integer> out) {
        // Predecessors come from in, successors and edge values from out; incident edges list p→n
        // for each predecessor, then n→s for each successor, and skip n→n when n is already a
        // predecessor, so a self-loop is listed once.
        return new NodeConnections<String, Integer>() {
            public Set<String> predecessors() { return in; }
            public Set<String> successors() { return out.keySet(); }
            public Set<String> adjacentNodes() { return Sets.union(in, out.keySet()); }
            public Iterator<EndpointPair<String>> incidentEdgeIterator(String n) {
                List<EndpointPair<String>> edges = new ArrayList<>();
                for (String p : in) edges.add(EndpointPair.ordered(p, n));
                for (String s : out.keySet()) if (!in.contains(n) || !s.equals(n)) edges.add(EndpointPair.ordered(n, s));
                return edges.iterator();
            }
            public Integer value(String n) { return out.get(n); }
        };
    }

    @Test
    public void valueGraphFindsDirectedEdgesFromSourceToTargetWithTheirValues() {
        Map<String, NodeConnections<String, Integer>> nodes = new LinkedHashMap<>();
        nodes.put("a", connections("a", ImmutableSet.<String>of(), ImmutableMap.of("b", 7)));
        nodes.put("b", connections("b", ImmutableSet.of("a"), ImmutableMap.<String, Integer>of()));
        // a's out-map gives the edge a→b with value 7, and b lists a as its predecessor, so both
        // sides agree on that one edge; the third argument 1 is accepted and -1 is rejected below.
        ConfigurableValueGraph<String, Integer> graph = new ConfigurableValueGraph<>(new BaseGraphBuilder<String>(true), nodes, 1);

        assertTrue(graph.hasEdgeConnecting("a", "b"));
        assertFalse(graph.hasEdgeConnecting("b", "a"));
        assertTrue(graph.hasEdgeConnecting(EndpointPair.ordered("a", "b")));
        // On this directed graph an ordered pair matches only in its own direction, and an
        // unordered pair matches nothing.
        assertFalse(graph.hasEdgeConnecting(EndpointPair.unordered("a", "b")));
        // An unknown endpoint gives false here, while successors on an unknown node throws below.
        assertFalse(graph.hasEdgeConnecting("x", "b"));
        assertEquals(Integer.valueOf(7), graph.edgeValueOrDefault("a", "b", -1));
        assertEquals(Integer.valueOf(-1), graph.edgeValueOrDefault("b", "a", -1));
        assertEquals(ImmutableSet.of(EndpointPair.ordered("a", "b")), graph.incidentEdges("b"));
        assertEquals(ImmutableSet.of("a", "b"), graph.nodes());
        assertEquals(1, graph.edges().size());
        try {
            graph.successors("x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ConfigurableValueGraph<String, Integer>(new BaseGraphBuilder<String>(true), nodes, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(new ConfigurableValueGraph<String, Integer>(new BaseGraphBuilder<String>(false)).nodes().isEmpty());
    }

    @Test
    public void escaperReplacesTableCharsAndCharsOutsideTheSafeRange() {
        // '<' and 'q' are in the table, 'a'..'z' is the safe range, and every other char goes to
        // getEscapedChars; for "<pqrD€": '<' becomes "&lt;", 'q' becomes "Q" although it is in
        // range, so the table is checked first, 'p' and 'r' stay, 'D' (68) and '€' (8364) fall
        // outside and become "#68" and "#8364".
        ReplacementCharEscaper escaper = new ReplacementCharEscaper(ImmutableMap.of('<', "&lt;", 'q', "Q"), 'a', 'z') {
            @Override
            public char[] getEscapedChars(char c) {
                return ("#" + (int) c).toCharArray();
            }
        };
        assertEquals("&lt;pQr#68#8364", escaper.escape("<pqrD\u20ac"));
        String safe = "plain";
        // With nothing to escape, the very same String instance comes back, not a copy.
        assertSame(safe, escaper.escape(safe));
    }

    @Test
    public void combinedFileFilterWorksAsFileFilterPathMatcherAndWithCommonsIoFilters() {
        CombinedFileFilter txt = new CombinedFileFilter() {
            public boolean accept(File file) { return file.getName().endsWith(".txt"); }
            public boolean accept(File dir, String name) { return name.endsWith(".txt"); }
        };
        File a = new File("a.txt");
        File b = new File("b.bin");
        // Used as a file visitor, an accepted path gives CONTINUE and a rejected or null path
        // gives TERMINATE; the attributes argument is passed as null.
        assertEquals(FileVisitResult.CONTINUE, txt.accept(a.toPath(), null));
        assertEquals(FileVisitResult.TERMINATE, txt.accept(b.toPath(), null));
        assertEquals(FileVisitResult.TERMINATE, txt.accept((java.nio.file.Path) null, null));
        assertTrue(txt.matches(a.toPath()));
        assertFalse(txt.matches(b.toPath()));
        // negate, and and or come from the commons-io IOFileFilter combinators, built on the two
        // File accept methods.
        IOFileFilter notTxt = txt.negate();
        assertTrue(notTxt.accept(b));
        assertFalse(txt.and(txt).accept(b));
        CombinedFileFilter bin = new CombinedFileFilter() {
            public boolean accept(File file) { return file.getName().endsWith(".bin"); }
            public boolean accept(File dir, String name) { return name.endsWith(".bin"); }
        };
        assertTrue(txt.or(bin).accept(b));
        assertFalse(txt.and(bin).accept(b));
    }

    @Test
    public void ioRunnableRunsSilentlyWithIoErrorsUnchecked() {
        IoRunnable.noop().runSilently();
        // The lambda may throw the checked IOException; asRunnable rethrows it as
        // UncheckedIOException with the original as its cause.
        IoRunnable failing = () -> {
            throw new IOException("disk");
        };
        try {
            failing.asRunnable().run();
            fail();
        } catch (UncheckedIOException e) {
            assertEquals("disk", e.getCause().getMessage());
        }
    }

    @Test
    public void trackingExecutorRunsTasksOnTheCallersThreadUntilShutDown() throws Exception {
        TrackingExecutor executor = new TrackingExecutor();
        Thread[] ranOn = new Thread[1];
        // The task runs inline during submit, so the future is already done and the task ran on
        // the test thread; awaitTermination times out false until shutdown, then returns true, and
        // execute is rejected.
        ListenableFuture<?> future = executor.submit(() -> ranOn[0] = Thread.currentThread());
        assertTrue(future.isDone());
        assertSame(Thread.currentThread(), ranOn[0]);
        assertFalse(executor.awaitTermination(1, TimeUnit.MILLISECONDS));
        executor.shutdown();
        assertTrue(executor.isTerminated());
        assertTrue(executor.awaitTermination(1, TimeUnit.MILLISECONDS));
        try {
            executor.execute(() -> { });
            fail();
        } catch (RejectedExecutionException expected) {
        }
    }

    @Test
    public void boundedPoolRunsOnItsThreadsAndTheCallerRunsTasksOnceQueueAndThreadsAreFull() throws Exception {
        // Mirrors the pool's sizing: processors minus one clamped to 2..6, core = 2 × workers,
        // maximum = min(4 × workers, 20); with 8 processors that is 6 workers, core 12, maximum
        // 20, and with 2 processors 2 workers, core 4, maximum 8.
        int workers = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 6));
        BoundedThreadPoolExecutor pool = new BoundedThreadPoolExecutor();
        assertEquals(2 * workers, pool.getCorePoolSize());
        assertEquals(Math.min(4 * workers, 20), pool.getMaximumPoolSize());

        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger done = new AtomicInteger();
        // Each task blocks on the latch, so a task run by the caller would hang the test;
        // submitting maximum + 100 must therefore fit in threads and queue, while the next task at
        // once runs on the test thread, which holds the pool to the maximum threads plus exactly
        // 100 queued tasks.
        for (int i = 0; i < pool.getMaximumPoolSize() + 100; i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                done.incrementAndGet();
            });
        }
        Thread[] ranOn = new Thread[1];
        pool.execute(() -> ranOn[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ranOn[0]);
        release.countDown();
        // close waits for the pool to finish, so after the latch is released all maximum + 100
        // blocked tasks have counted.
        pool.close();
        assertTrue(pool.isTerminated());
        assertEquals(pool.getMaximumPoolSize() + 100, done.get());
    }

    @Test
    public void intRangeIteratorStepsToTheLastValueBothWaysAndIsEmptyForAWrongDirection() {
        // The end value is included when the step lands on it: 1, 4, 7 going up by 3 and 5, 3
        // going down by 2; after the last value nextInt throws, and a step pointing away from the
        // end gives an empty range.
        IntRangeIterator up = new IntRangeIterator(1, 7, 3);
        assertEquals(1, up.nextInt());
        assertEquals(4, up.nextInt());
        assertEquals(7, up.nextInt());
        assertFalse(up.hasNext());
        try {
            up.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
        IntRangeIterator down = new IntRangeIterator(5, 3, -2);
        assertEquals(Integer.valueOf(5), down.next());
        assertEquals(3, down.nextInt());
        assertFalse(down.hasNext());
        assertFalse(new IntRangeIterator(3, 1, 1).hasNext());
    }

    @Test
    public void downloadLevelGrowsWithFileSize() {
        FileSizeLevelClassifier levels = new FileSizeLevelClassifier();
        long mb = 1024 * 1024L;
        // Only the size varies: under 1 MB is level 1, from 1 MB is 2, from 5 MB is 3, 50 MB is 4
        // up to just under 100 MB, and 100 MB is 5; the long literal keeps every product in long
        // arithmetic.
        long[] sizes = {0, mb - 1, mb, 5 * mb - 1, 5 * mb, 50 * mb, 100 * mb - 1, 100 * mb};
        int[] expected = {1, 1, 2, 2, 3, 4, 4, 5};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("size " + sizes[i], expected[i], levels.resolveLevel(0, "f", "u", sizes[i]));
        }
    }
}
