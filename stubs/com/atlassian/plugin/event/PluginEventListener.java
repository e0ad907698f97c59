/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * marks a one-argument method that receives the events of that argument's type.
 */
package com.atlassian.plugin.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginEventListener {
}
