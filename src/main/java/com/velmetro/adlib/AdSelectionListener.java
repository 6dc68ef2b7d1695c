/*
 * Listener pairing select, taking adx and a bid, with a boolean accept.
 */
package com.velmetro.adlib;

public interface AdSelectionListener {

    int select(String adx, int bid);

    boolean accept(com.meltavik.adx.sdk.c0.c selection);
}
