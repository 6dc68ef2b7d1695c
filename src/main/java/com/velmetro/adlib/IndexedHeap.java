package com.velmetro.adlib;

/** Heap that holds IndexedHolder entries. */
public class IndexedHeap<T> {
}
