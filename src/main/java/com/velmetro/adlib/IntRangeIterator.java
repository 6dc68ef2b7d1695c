/*
 * Iterates ints from first to last by a step that may be negative, stopping once it returns last.
 */
package com.velmetro.adlib;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public boolean hasNext;
    public final int step;
    public final int end;
    public int next;

    public IntRangeIterator(int first, int last, int step) {

        this.step = step;
        this.end = last;
        // An empty range sets hasNext to false and next to last, so a later nextInt call throws.
        this.hasNext = this.step > 0 ? first <= last : first >= last;
        this.next = !this.hasNext ? last : first;
    }

    public final int getStep() {
        return this.step;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    /**
     * The end is found by equality, so last must be first plus a whole number of steps. Example:
     * (1, 5, 2) yields 1, 3 and 5, then stops.
     */
    @Override
    public int nextInt() {
        int i = this.next;
        if (i == this.end) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next += this.step;
        }
        return i;
    }
}
