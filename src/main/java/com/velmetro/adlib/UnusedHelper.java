/*
 * Declares an empty final class with no fields or methods.
 */
package com.velmetro.adlib;

public final class UnusedHelper {}
