package com.velmetro.adlib;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Can only be placed on other annotation types. It is kept in class files but cannot be read
 * through reflection at runtime.
 */
@dm3(AnnotationRetention.BINARY)
@xs2
@y64(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
@ny3(version = "1.1")
public @interface InternalApi {
}
