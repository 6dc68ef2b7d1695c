/*
 * Generic result callback: either a success value of type T or an AdError.
 */
package com.velmetro.adlib;

/** Ad request result; {@link AdRequestCallback} is the same callback under another name. */
public interface LoadCallback<T> {
    void onSuccess(T result);

    void onError(AdError error);
}
