/*
 * Lets an element track its owning IndexedHeap, which may be null, and its index there.
 */
package com.velmetro.adlib;

import org.jetbrains.annotations.Nullable;

@InternalApi
public interface IndexedHolder {
    @Nullable
    IndexedHeap<?> getOwner();

    void setOwner(@Nullable IndexedHeap<?> owner);

    int getIndex();

    void setIndex(int i);
}
