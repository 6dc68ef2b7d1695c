/*
 * Marks a type so that, under JSR-305 tooling, its fields, method return values and parameters
 * default to @Nonnull. TypeQualifierNickname makes this annotation act as an alias for Nonnull,
 * and it is retained at runtime.
 */
package com.velmetro.adlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;
import javax.annotation.meta.TypeQualifierNickname;

@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Nonnull
@TypeQualifierNickname
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NonNullByDefault2 {}
