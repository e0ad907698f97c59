package com.torneno.process;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

/**
 * Module descriptor of a smart service (element "smart-service"); its module is a new instance
 * of the service class.
 */
public class SmartServiceModuleDescriptor extends AbstractModuleDescriptor<Object> {
}
