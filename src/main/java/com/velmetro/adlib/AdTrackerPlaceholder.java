/*
 * Declares an empty final class, which therefore cannot be subclassed.
 */
package com.velmetro.adlib;

public final class AdTrackerPlaceholder {
}
