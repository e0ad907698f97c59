package com.torneno.suiteapi.process;

/**
 * The process design service of the platform; plug-ins reach the web app's Spring classes through
 * its class loader.
 */
public interface ProcessDesignService {
}
