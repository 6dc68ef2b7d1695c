/*
 * Declares a marker annotation for types, methods, constructors and fields. It is recorded in
 * class files but not visible through reflection at run time.
 */
package com.velmetro.adlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.common.annotations.GwtCompatible;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
@GwtCompatible
public @interface Keep {}
