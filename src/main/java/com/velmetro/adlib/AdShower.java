/*
 * Single-method contract. items is a raw List, so its element type is not checked by the compiler.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.List;

/** Shows loaded ads; ShowTask runs it. */
public interface AdShower {
    void show(Context context, List items, boolean immediately);
}
