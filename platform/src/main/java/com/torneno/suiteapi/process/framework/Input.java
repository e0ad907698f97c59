/*
 * Runtime-kept method annotation for smart-service input setters; an input that does not set
 * required is OPTIONAL.
 */
package com.torneno.suiteapi.process.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a setter as a smart-service input. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Input {
  Required required() default Required.OPTIONAL;
}
