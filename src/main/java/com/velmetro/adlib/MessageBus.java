/*
 * Pairs the executor that subscribers run on with a failure handler. The handler logs a
 * subscriber's exception through SdkLog, naming its method, target and event, and does not rethrow
 * it.
 */
package com.velmetro.adlib;

import java.util.concurrent.Executor;

/**
 * 消息总线: the executor its EventSubscribers run on, and the place their exceptions go (logged
 * with the event, the subscriber and its method).
 */
public class MessageBus {
    private final Executor executor;

    public MessageBus(Executor executor) {
        this.executor = executor;
    }

    public Executor executor() {
        return executor;
    }

    public void handleSubscriberException(Throwable e, SubscriberErrorContext context) {
        SdkLog.error("Exception thrown by subscriber method " + context.method.getName() + " on " + context.target
                + " when dispatching event: " + context.event, e);
    }
}
