/*
 * Declares a repeatable annotation for classes that is kept only in source. The Kotlin
 * meta-annotations let Kotlin code repeat it too and also allow properties as targets. Labels is
 * the container that holds repeated uses.
 */
package com.velmetro.adlib;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Target(java.lang.annotation.ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Repeatable
@kotlin.annotation.Target(allowedTargets={AnnotationTarget.CLASS,AnnotationTarget.PROPERTY})
@Repeatable(Label.Labels.class)
public @interface Label {

  @Target(java.lang.annotation.ElementType.TYPE)
  @Retention(RetentionPolicy.SOURCE)
  @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
  @kotlin.annotation.Target(allowedTargets={AnnotationTarget.CLASS,AnnotationTarget.PROPERTY})
  @kotlin.jvm.internal.RepeatableContainer
  @interface Labels {

    // A repeatable annotation's container must have a value element returning an array of that
    // annotation type.
    Label[] value();
  }
}
