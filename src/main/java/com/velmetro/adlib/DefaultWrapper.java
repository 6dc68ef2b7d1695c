/*
 * Declares a final subclass of WrapperBase that adds no members of its own.
 */
package com.velmetro.adlib;

public final class DefaultWrapper extends WrapperBase {}
