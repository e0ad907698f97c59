/*
 * Each call to run asks the plugin controller for one scan for newly added plugins. A found count
 * above zero is logged at debug level, and a failed scan is logged as an error rather than thrown
 * to the caller.
 */
package com.torneno.plugins;

import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.PluginException;

import org.apache.log4j.Logger;

public class HotDeployerRunnable implements Runnable {
    private final static Logger LOG = Logger.getLogger(HotDeployerRunnable.class);
    private final PluginController controller;

    public HotDeployerRunnable(PluginController controller) {
        this.controller = controller;

        // The check runs after the assignment, but the throw still keeps a null-controller
        // instance from ever being returned.
        if (this.controller == null) {
            throw new IllegalArgumentException("'controller' must not be null.");
        }
    }

    @Override
    public void run() {
        try {
            int newones = controller.scanForNewPlugins();
            if (LOG.isDebugEnabled() && newones > 0) {
                LOG.debug("Found [" + newones
                        + "] new Plug-in(s).");
            }
        } catch (PluginException e) {
            // Only PluginException is caught here, so any other runtime exception still leaves
            // run.
            LOG.error("Error scanning for new Plug-ins", e);
        }
    }
}
