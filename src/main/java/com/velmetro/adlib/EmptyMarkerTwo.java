/*
 * Final class with no members, usable only as a type.
 */
package com.velmetro.adlib;

public final class EmptyMarkerTwo {

}
