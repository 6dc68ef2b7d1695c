/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.velmetro.adlib;

public final class ReservedHolderC {
}
