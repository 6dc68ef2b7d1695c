/*
 * A RequestCallback under another name; it declares nothing more.
 */
package com.velmetro.adlib;

public interface AdResponseCallback<T> extends RequestCallback<T> {
}
