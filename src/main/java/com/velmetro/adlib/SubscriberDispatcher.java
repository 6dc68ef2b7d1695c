/*
 * Strategies for delivering one posted event to an iterator of EventSubscriber objects, each of
 * which receives the event through its own dispatch method. The per-thread dispatcher keeps
 * thread-local state, the legacy dispatcher shares one concurrent queue, and the immediate
 * dispatcher delivers inline. All three reject a null event.
 */
package com.velmetro.adlib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;

import java.util.Iterator;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@NonNullByDefault
public abstract class SubscriberDispatcher
{
    /**
     * One queue per thread: events posted from a subscriber are queued and run after the current
     * event instead of recursing, keeping post order within a thread.
     */
    public static final class PerThreadQueueDispatcher extends SubscriberDispatcher
    {

        /**
         * Per-thread FIFO of pending events. ArrayDeque is not thread-safe, which works here only
         * because each thread touches its own deque.
         */
        public final ThreadLocal<Queue<QueuedEvent>> queues =
                new ThreadLocal<Queue<QueuedEvent>>()
                {
                    @Override
                    public Queue<QueuedEvent> initialValue()
                    {
                        return Queues.newArrayDeque();
                    }
                };
        /**
         * Re-entrancy flag: true only while the outermost dispatch call on this thread is draining
         * the queue.
         */
        public final ThreadLocal<Boolean> dispatching =
                new ThreadLocal<Boolean>()
                {
                    @Override
                    public Boolean initialValue()
                    {
                        return false;
                    }
                };

        public PerThreadQueueDispatcher()
        {
        }


        @Override
        public void dispatch(Object event, Iterator<EventSubscriber> subscribers)
        {
            Preconditions.checkNotNull(event);
            Preconditions.checkNotNull(subscribers);
            // initialValue always supplies a queue, including after remove(), so this check only
            // guards the ThreadLocal contract.
            Queue<QueuedEvent> queueForThread = Objects.requireNonNull(queues.get());
            // The event is always enqueued first, even on the outermost call, so it is delivered
            // by the same drain loop as nested events.
            queueForThread.offer(new QueuedEvent(event, subscribers));

            // Events posted while dispatching are queued and handled by the outer loop
            if (!dispatching.get())
            {
                // The flag is set before draining, so a subscriber that posts back into this
                // dispatcher only enqueues and returns.
                dispatching.set(true);
                try
                {
                    QueuedEvent nextEvent;
                    // Trace: event A has subscribers S1 and S2, and S1 posts event B. The nested
                    // call only queues B, so delivery runs S1(A), S2(A), then B's subscribers.
                    while ((nextEvent = queueForThread.poll()) != null)
                    {
                        // Each event reaches all of its subscribers before the next queued event
                        // starts.
                        while (nextEvent.subscribers.hasNext())
                        {
                            // This consumes the iterator, so a QueuedEvent cannot be delivered a
                            // second time.
                            nextEvent.subscribers.next().dispatch(nextEvent.event);
                        }
                    }
                }
                finally
                {
                    // remove() clears both values, so the next outermost call on this thread
                    // starts fresh. If a subscriber throws, events still queued on this thread are
                    // discarded.
                    dispatching.remove();
                    queues.remove();
                }
            }
        }

        /**
         * Pairs an event with the subscribers it still has to reach, as a live iterator.
         */
        public static final class QueuedEvent
        {

            public final Object event;
            public final Iterator<EventSubscriber> subscribers;

            public QueuedEvent(Object event, Iterator<EventSubscriber> subscribers)
            {
                this.event = event;
                this.subscribers = subscribers;
            }
        }
    }

    /**
     * One concurrent queue is shared by all threads. Subscribers are queued per event and then
     * drained, so a thread may deliver events posted by another thread.
     */
    public static final class LegacyDispatcher extends SubscriberDispatcher
    {

        /**
         * One queue per dispatcher instance, shared by every thread that posts through that
         * instance.
         */
        public final ConcurrentLinkedQueue<QueuedSubscriberEvent> queue = Queues.newConcurrentLinkedQueue();

        public LegacyDispatcher()
        {
        }


        @Override
        public void dispatch(Object event, Iterator<EventSubscriber> subscribers)
        {
            Preconditions.checkNotNull(event);
            // Unlike the per-thread dispatcher, subscribers is not null-checked here.
            while (subscribers.hasNext())
            {
                // All of this event's subscribers are enqueued before any of them is called.
                queue.add(new QueuedSubscriberEvent(event, subscribers.next()));
            }

            QueuedSubscriberEvent nextEvent;
            // The drain also covers pairs added by other threads or by nested posts. Trace: while
            // S1 handles A, it posts B, so the queue [(A,S2)] becomes [(A,S2),(B,T1)], and the
            // nested call empties it, delivering S2(A) before T1(B).
            while ((nextEvent = queue.poll()) != null)
            {
                // If a subscriber throws, the remaining pairs stay queued, and the next dispatch
                // call on any thread delivers them.
                nextEvent.subscriber.dispatch(nextEvent.event);
            }
        }

        public static final class QueuedSubscriberEvent
        {
            public final Object event;
            public final EventSubscriber subscriber;

            public QueuedSubscriberEvent(Object event, EventSubscriber subscriber)
            {
                this.event = event;
                this.subscriber = subscriber;
            }


        }
    }

    /**
     * No queueing: delivery is synchronous on the caller's thread, and an event posted through
     * this dispatcher from a subscriber is delivered before the outer event reaches its remaining
     * subscribers.
     */
    public static final class ImmediateDispatcher extends SubscriberDispatcher
    {
        /**
         * Shared instance returned by getBlockingDispatcher; the public constructor still allows
         * further instances.
         */
        public static final ImmediateDispatcher INSTANCE = new ImmediateDispatcher();

        public ImmediateDispatcher()
        {
        }

        public static ImmediateDispatcher getInstance()
        {
            return INSTANCE;
        }

        @Override
        public void dispatch(Object event, Iterator<EventSubscriber> subscribers)
        {
            Preconditions.checkNotNull(event);
            while (subscribers.hasNext())
            {
                // A subscriber exception propagates to the caller, and the remaining subscribers
                // are not reached.
                subscribers.next().dispatch(event);
            }
        }
    }

    public SubscriberDispatcher()
    {
    }

    /**
     * Implementations consume the iterator, so an iterator that is already exhausted delivers
     * nothing.
     */
    public abstract void dispatch(Object event, Iterator<EventSubscriber> subscribers);

    /**
     * Each call returns a new instance, so queues are never shared between callers.
     */
    public static SubscriberDispatcher getLegacyDispatcher()
    {
        return new LegacyDispatcher();
    }


    public static SubscriberDispatcher getPerThreadDispatcher()
    {
        // Returns a fresh instance each call, with thread-local state owned by that instance, so
        // two instances never order events against each other.
        return new PerThreadQueueDispatcher();
    }


    /**
     * Shared singleton, safe to reuse because it holds no state.
     */
    public static SubscriberDispatcher getBlockingDispatcher()
    {
        return ImmediateDispatcher.getInstance();
    }
}
