package com.torneno.suiteapi.content;

/** Constants of the content (document) service. */
public final class ContentConstants {
  /** Version number meaning the current version of a document. */
  public static final Integer VERSION_CURRENT = -1;
  /** Name uniqueness: none required. */
  public static final Integer UNIQUE_NONE = 0;

  private ContentConstants() {
  }
}
