/*
 * Empty concrete base class with no fields or methods.
 */
package com.velmetro.adlib;

public class WrapperBase {
}
