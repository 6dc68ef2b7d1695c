/*
 * Final class with no fields or methods; it holds nothing.
 */
package com.velmetro.adlib;

public final class AdNoOpHolder {
}
