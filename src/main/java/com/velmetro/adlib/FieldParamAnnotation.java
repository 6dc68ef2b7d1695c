/*
 * Marker annotation for parameters and fields; CLASS retention keeps it in class files but hides
 * it from runtime reflection.
 */
package com.velmetro.adlib;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface FieldParamAnnotation {
}
