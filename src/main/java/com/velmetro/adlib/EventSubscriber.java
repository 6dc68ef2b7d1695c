/*
 * Wraps one listener method so a MessageBus can deliver events to it. create picks the plain or
 * the synchronized form. dispatch hands each event to the bus's executor, which calls
 * invokeSubscriber. An exception thrown by the method is passed to the bus's
 * handleSubscriberException together with a SubscriberErrorContext. Two subscribers are equal when
 * they share the same target object, compared by identity, and the same Method.
 */
package com.velmetro.adlib;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.j2objc.annotations.Weak;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

@NonNullByDefault public class EventSubscriber {

  @Weak public MessageBus bus;


  @VisibleForTesting public final Object target;

  public final Method method;

  public final Executor executor;


  /**
   * Methods carrying AllowConcurrentEvents get a plain subscriber. All others get SynchronizedSubscriber,
   * which makes calls on one subscriber run one at a time.
   */
  public static EventSubscriber create(MessageBus bus, Object listener, Method method) {
    return isSubscribeAnnotated(method)
      ? new EventSubscriber(bus, listener, method)
      : new SynchronizedSubscriber(bus, listener, method);
  }

  public EventSubscriber(MessageBus bus, Object target, Method method) {
    this.bus = bus;
    this.target = Preconditions.checkNotNull(target);
    this.method = method;
    // setAccessible lets invoke reach non-public listener methods; without it, invoke would throw
    // IllegalAccessException.
    method.setAccessible(true);

    // The executor is read once here and kept in a final field for this subscriber's lifetime.
    this.executor = bus.executor();
  }


  @Override
  public final boolean equals(@CheckForNull Object obj) {
    if (obj instanceof EventSubscriber) {
      EventSubscriber that = (EventSubscriber) obj;
      // Identity comparison of the target, not equals()
      return this.target == that.target && this.method.equals(that.method);
    }
    return false;
  }


  @Override
  public final int hashCode() {
    // The hash agrees with equals. identityHashCode matches the == check on the target, so
    // distinct targets that are equal() still count as separate subscribers.
    return (31 + method.hashCode()) * 31 + System.identityHashCode(target);
  }


  @VisibleForTesting public void invokeSubscriber(Object event) throws InvocationTargetException {
    try {
      method.invoke(target, Preconditions.checkNotNull(event));
    } catch (IllegalArgumentException e) {
      // A rejected argument or a lost access means the subscriber itself is misconfigured. Such
      // errors are rethrown as Error instead of reaching the bus's handler.
      throw new Error("Method rejected target/argument: " + event, e);
    } catch (IllegalAccessException e) {
      throw new Error("Method became inaccessible: " + event, e);
    } catch (InvocationTargetException e) {
      // An Error thrown by the listener method is unwrapped and rethrown as it is. Any other cause
      // stays wrapped, and dispatch unwraps it for the bus.
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw e;
    }
  }

  public static boolean isSubscribeAnnotated(Method method) {
    return method.getAnnotation(AllowConcurrentEvents.class) != null;
  }

  public final SubscriberErrorContext newEventContext(Object event) {
    return new SubscriberErrorContext(bus, event, target, method);
  }


  public final void dispatch(final Object event) {
    executor.execute(
        () -> {
          try {
            invokeSubscriber(event);
          } catch (InvocationTargetException e) {
          	// Only the listener method's own exception reaches the handler. Errors from
          	// invokeSubscriber propagate out of the executor task.
          	bus.handleSubscriberException(e.getCause(),newEventContext(event));

          }
        });
  }


  @VisibleForTesting public static final class SynchronizedSubscriber extends EventSubscriber {

    public SynchronizedSubscriber(MessageBus bus, Object target, Method method) {
      super(bus, target, method);
    }


    @Override public void invokeSubscriber(Object event) throws InvocationTargetException {
      // Locks on this subscriber, so one method on one target handles one event at a time, even on
      // a multi-threaded executor.
      synchronized (this) {
        super.invokeSubscriber(event);
      }
    }
  }
}
