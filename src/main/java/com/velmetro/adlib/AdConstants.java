/*
 * An empty final class with no members, so it holds no constants.
 */
package com.velmetro.adlib;

public final class AdConstants {
}
