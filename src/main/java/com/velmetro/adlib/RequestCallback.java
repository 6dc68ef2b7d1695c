/*
 * Callback for one typed request, ending in either a result or an AdError.
 */
package com.velmetro.adlib;

/** Ad request result; {@link AdResponseCallback} is the same callback under another name. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(AdError error);
}
