/*
 * An empty final subclass of AdBase that declares no members of its own.
 */
package com.velmetro.adlib;

public final class AdSubtype extends AdBase {
}
