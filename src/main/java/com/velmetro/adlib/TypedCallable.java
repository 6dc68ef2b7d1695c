/*
 * Generic interface that declares no methods of its own.
 */
package com.velmetro.adlib;

public interface TypedCallable<R> {
}
