/*
 * Empty class with no fields or methods; subclasses gain only its type.
 */
package com.velmetro.adlib;

public class AdBase {
}
