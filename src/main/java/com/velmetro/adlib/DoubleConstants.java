/*
 * Exposes the limits and special values of double both as static constants and as instance getters
 * on a single shared INSTANCE, plus the byte and bit widths. The methods annotated with
 * SinceKotlin have empty bodies and do nothing when called.
 */
package com.velmetro.adlib;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class DoubleConstants {
    public static final double MIN_VALUE = Double.MIN_VALUE;
    public static final double MAX_VALUE = Double.MAX_VALUE;
    public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;
    public static final double NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;
    public static final double NaN = Double.NaN;
    public static final int SIZE_BYTES = Double.BYTES;
    public static final int SIZE_BITS = Double.SIZE;
    @NotNull
    public static final DoubleConstants INSTANCE = new DoubleConstants();

    @SinceKotlin(version = "1.4")
    public static void noopV14C() {
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14E() {
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14G() {
    }

    public final double getMaxValue() {
        return Double.MAX_VALUE;
    }

    public final double getMinPositiveValue() {
        // Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not the most negative
        // one. The same holds for the MIN_VALUE field above.
        return Double.MIN_VALUE;
    }

    public final double getNaN() {
        return Double.NaN;
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14A() {
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14B() {
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14D() {
    }

    @SinceKotlin(version = "1.4")
    public static void noopV14F() {
    }

    public final double getNegativeInfinity() {
        return Double.NEGATIVE_INFINITY;
    }

    public final double getPositiveInfinity() {
        return Double.POSITIVE_INFINITY;
    }
}
