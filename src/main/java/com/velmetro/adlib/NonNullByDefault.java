package com.velmetro.adlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

/**
 * When placed on a type, it marks that type's fields, methods and parameters as non-null by
 * default.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Nonnull
@TypeQualifierDefault({ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER})
@CompatibilityMarker
public @interface NonNullByDefault {
}
