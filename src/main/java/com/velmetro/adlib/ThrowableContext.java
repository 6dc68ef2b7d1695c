/*
 * Wraps a coroutine context so that a Throwable travels with it. All four CoroutineContext
 * operations forward straight to the delegate, so lookups behave exactly as on the wrapped
 * context.
 */
package com.velmetro.adlib;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmField;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThrowableContext implements CoroutineContext {
   public final CoroutineContext delegate;
   @NotNull
   @JvmField
   public final Throwable exception;

   public ThrowableContext(@NotNull Throwable exception, @NotNull CoroutineContext delegate) {
      this.delegate = delegate;
      this.exception = exception;
   }

   public <R> R fold(final R initial, @NotNull Function2<? super R, ? super Element, ? extends R> operation) {
      return this.delegate.fold(initial, operation);
   }

   @Nullable
   public <E extends Element> E get(@NotNull Key<E> key) {
      return this.delegate.get(key);
   }

   @NotNull
   public CoroutineContext minusKey(@NotNull Key<?> key) {
      return this.delegate.minusKey(key);
   }

   @NotNull
   public CoroutineContext plus(@NotNull CoroutineContext context) {
      // plus and minusKey return whatever the delegate returns, not a ThrowableContext, so the
      // resulting context no longer carries the exception.
      return this.delegate.plus(context);
   }

}
