/*
 * Carries one content-service document's metadata as a mutable bean whose setters store values
 * unchanged and whose getters return them, with no validation or defaults.
 */
package com.torneno.suiteapi.knowledge;

/** A document of the content service. */
public class Document {

  /**
   * Boxed like the numeric fields below, so a document whose parent was never set reads as null
   * rather than 0.
   */
  private Long parent;
  private String name;
  private String description;
  private String extension;
  private Integer size;
  private Integer state;
  /**
   * Kept apart from name and extension; nothing in this class derives one from the other.
   */
  private String internalFilename;

  public Long getParent() {
    return parent;
  }

  public void setParent(Long parent) {
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  public String getInternalFilename() {
    return internalFilename;
  }

  public void setInternalFilename(String internalFilename) {
    this.internalFilename = internalFilename;
  }
}
