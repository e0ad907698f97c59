/*
 * Publishes the registry singleton as a Spring bean, so injected and static callers share one
 * instance.
 */
package com.torneno.plugins.charset;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CharsetRegistrySpringConfig {

  @Bean
  public CharsetRegistry charsetRegistry() {
    return CharsetRegistryImpl.getInstance();
  }
}
