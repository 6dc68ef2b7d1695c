package com.velmetro.adlib;

@InternalApi
public interface IndexedHolder {
    @Nullable3
    IndexedHeap<?> getOwner();

    void setOwner(@Nullable3 IndexedHeap<?> owner);

    int getIndex();

    void setIndex(int i);
}
