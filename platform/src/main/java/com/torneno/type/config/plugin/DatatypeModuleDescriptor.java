package com.torneno.type.config.plugin;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

/**
 * Module descriptor of the data types a plug-in adds (element "datatype").
 */
public class DatatypeModuleDescriptor extends AbstractModuleDescriptor<Object> {
}
