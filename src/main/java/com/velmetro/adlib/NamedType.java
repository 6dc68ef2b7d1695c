/*
 * Type whose getTypeName is declared never to return null.
 */
package com.velmetro.adlib;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public interface NamedType extends Type {
    @Override
    @NotNull
    String getTypeName();
}
