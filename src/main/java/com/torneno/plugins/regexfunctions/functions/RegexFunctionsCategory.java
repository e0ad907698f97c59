/*
 * Marker annotation that places the function classes in the "regexFunctionsCategory" category;
 * runtime retention lets it be read by reflection, and it may sit on types or methods.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.suiteapi.expression.annotations.Category;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Category("regexFunctionsCategory")
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RegexFunctionsCategory {

}
