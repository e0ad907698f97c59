/*
 * Declares the Spring bean that supplies RestFiltersConfig wherever a RestFiltersRegistry is
 * required.
 */
package com.torneno.plugins.rest.filters;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RestFilterSpringConfig {

 @Bean
 public RestFiltersRegistry restFiltersRegistry() {
   return new RestFiltersConfig();
 }

}
