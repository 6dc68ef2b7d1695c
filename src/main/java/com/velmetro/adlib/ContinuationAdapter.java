/*
 * Interface joining TypedCallable of R and CallableMarker, adding no members.
 */
package com.velmetro.adlib;

public interface ContinuationAdapter<R> extends TypedCallable<R>, CallableMarker {
}
