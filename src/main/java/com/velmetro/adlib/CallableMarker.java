/*
 * Empty marker interface with no methods.
 */
package com.velmetro.adlib;

public interface CallableMarker {
}
