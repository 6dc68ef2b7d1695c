package com.velmetro.adlib;

import java.lang.reflect.Type;

@kotlin.c
public interface NamedType extends Type {
    @Override
    @NotNull
    String getTypeName();
}
