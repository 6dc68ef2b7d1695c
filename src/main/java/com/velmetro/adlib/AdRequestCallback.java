/*
 * A LoadCallback under another name; it adds no methods of its own.
 */
package com.velmetro.adlib;

public interface AdRequestCallback<T> extends LoadCallback<T> {
}
