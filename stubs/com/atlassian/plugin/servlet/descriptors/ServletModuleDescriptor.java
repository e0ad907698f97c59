/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a servlet module; its module is a new instance of the servlet class.
 */
package com.atlassian.plugin.servlet.descriptors;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

import javax.servlet.http.HttpServlet;

public class ServletModuleDescriptor extends AbstractModuleDescriptor<HttpServlet> {
}
