/*
 * Wraps an array as a fixed-size List backed by that array.
 */
package com.velmetro.adlib;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
