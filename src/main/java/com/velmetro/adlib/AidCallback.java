/*
 * Single-method callback delivering the advertising id as a string.
 */
package com.velmetro.adlib;

/** Receives the advertising id; an empty id when the device gives none. */
public interface AidCallback {
    void onAid(String aid);
}
