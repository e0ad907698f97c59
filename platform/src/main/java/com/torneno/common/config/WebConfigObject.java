package com.torneno.common.config;

/**
 * A configuration object of the web app, with the loader of its resources.
 */
public class WebConfigObject {
  private final Object loader;

  public WebConfigObject(Object loader) {
    this.loader = loader;
  }

  public Object getLoader() {
    return loader;
  }
}
