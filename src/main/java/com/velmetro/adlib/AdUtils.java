/*
 * Declares a final class that has no fields or methods.
 */
package com.velmetro.adlib;

public final class AdUtils
{
}
