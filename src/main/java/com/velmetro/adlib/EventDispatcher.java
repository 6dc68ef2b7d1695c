/*
 * Singleton that hands each AdEvent to every subscriber. The copy-on-write list lets subscribe and
 * unsubscribe run during a dispatch; the loop keeps iterating the list as it was when the dispatch
 * began.
 */
package com.velmetro.adlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every tracker event to the registered subscribers, on the calling thread. A subscriber
 * that throws is logged and the others still receive the event.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void subscribe(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void dispatch(AdEvent event) {
        for (Subscriber subscriber : subscribers) {
            try {
                subscriber.onEvent(event);
            } catch (RuntimeException e) {
                SdkLog.error("subscriber failed on " + event.type, e);
            }
        }
    }

    public interface Subscriber {
        void onEvent(AdEvent event);
    }
}
