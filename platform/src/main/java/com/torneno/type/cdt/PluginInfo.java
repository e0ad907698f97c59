/*
 * Holds the record of one enabled plug-in as a mutable bean: the plug-in's key, name, description
 * and version, plus one list of module names for each module type. Values are filled through
 * setters and read back unchanged. The test's expectations show the lists holding module names,
 * such as "fn one" for a named function, and the key for a category that has no name.
 */
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;

import java.util.List;

/**
 * The record of one enabled plug-in: key, name, description, version and its modules' names.
 */
public class PluginInfo {
  private final TypeService typeService;
  private String key;
  private String pluginName;
  private String description;
  private String version;
  /**
   * Each list stays null until it is set, and the getter returns the same list object, so a
   * caller's change to it shows through here.
   */
  private List<String> functions;
  private List<String> functionCategories;
  private List<String> smartServices;
  private List<String> servlets;
  private List<String> datatypes;

  /**
   * The type service is the only value fixed at construction; every other field starts as null.
   */
  public PluginInfo(TypeService typeService) {
    this.typeService = typeService;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getPluginName() {
    return pluginName;
  }

  public void setPluginName(String pluginName) {
    this.pluginName = pluginName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public List<String> getFunctions() {
    return functions;
  }

  public void setFunctions(List<String> functions) {
    this.functions = functions;
  }

  public List<String> getFunctionCategories() {
    return functionCategories;
  }

  public void setFunctionCategories(List<String> functionCategories) {
    this.functionCategories = functionCategories;
  }

  public List<String> getSmartServices() {
    return smartServices;
  }

  public void setSmartServices(List<String> smartServices) {
    this.smartServices = smartServices;
  }

  public List<String> getServlets() {
    return servlets;
  }

  public void setServlets(List<String> servlets) {
    this.servlets = servlets;
  }

  public List<String> getDatatypes() {
    return datatypes;
  }

  public void setDatatypes(List<String> datatypes) {
    this.datatypes = datatypes;
  }
}
