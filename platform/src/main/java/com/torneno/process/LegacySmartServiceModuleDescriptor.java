package com.torneno.process;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

/**
 * Module descriptor of a smart service of the older kind (element "legacy-smart-service").
 */
public class LegacySmartServiceModuleDescriptor extends AbstractModuleDescriptor<Object> {
}
