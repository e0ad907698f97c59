package com.torneno.plugins.charset;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.nio.charset.Charset;

/**
 * Module descriptor for plugins of type charset. This descriptor registers the 
 * charset provided by the plugin into the {@link CharsetRegistry}.
 */
public class CharsetModuleDescriptor extends ExceptionHandlingModuleDescriptor<Charset> {

  /**
   * Receives this descriptor on enable and disable. The registry builds the charset from the
   * module class.
   */
  private final CharsetRegistry charsetRegistry; 

  public CharsetModuleDescriptor(CharsetRegistry charsetRegistry) {
    this.charsetRegistry = charsetRegistry;
  }

  /*
   * (non-Javadoc)
   * @see com.torneno.plugins.ExceptionHandlingModuleDescriptor#enabledInternal()
   */
  @Override
  protected void enabledInternal() throws AppianException {
    charsetRegistry.register(this);    
  }

  /*
   * (non-Javadoc)
   * @see com.torneno.plugins.ExceptionHandlingModuleDescriptor#disabledInternal()
   */
  @Override
  protected void disabledInternal() throws AppianException {
    charsetRegistry.unregister(this); 
  }

  @Override
  public Charset getModule() {
    // The registry creates and holds the charset instance, so callers get it from the registry,
    // not from this descriptor.
    throw new UnsupportedOperationException("getModule() unsupported.");
  }
  
}
