/*
 * Declares a run-time-visible type annotation that uses JSR-305's TypeQualifierDefault. It makes
 * the fields, method returns and parameters of the annotated type non-null by default for tools
 * that read it.
 */
package com.velmetro.adlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

import com.google.common.annotations.GwtCompatible;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Nonnull
@TypeQualifierDefault({ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER})
@GwtCompatible
public @interface NonNullByDefault {
}
