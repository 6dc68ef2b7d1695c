package com.velmetro.adlib;

/** Ad source result, the same callback as {@link LoadCallback} under the name the cache uses. */
public interface AdCallback<T> extends LoadCallback<T> {
}
