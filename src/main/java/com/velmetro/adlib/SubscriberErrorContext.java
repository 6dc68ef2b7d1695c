/*
 * Holds four final fields with no checks; any argument may be null as far as this class goes, and
 * the fields are read directly.
 */
package com.velmetro.adlib;

import java.lang.reflect.Method;

/** Where a subscriber exception happened: the bus, the event, the subscriber and its method. */
public class SubscriberErrorContext {
    public final MessageBus bus;
    public final Object event;
    public final Object target;
    public final Method method;

    public SubscriberErrorContext(MessageBus bus, Object event, Object target, Method method) {
        this.bus = bus;
        this.event = event;
        this.target = target;
        this.method = method;
    }
}
