package com.torneno.plugins;

import com.torneno.process.common.presentation.JSONCallableObject;

import javax.servlet.http.HttpSession;

/**
 * A javascript accessible object which wraps enabling or disabling a plugin with a given plugin key.
 */
public class PluginAccess extends JSONCallableObject {
    public PluginAccess(HttpSession session) {
        super(session);
    }

    public void enable(String key) {
        ContainerManager.getInstance().getPluginController().enablePlugin(key);
    }

    public void disable(String key) {
        ContainerManager.getInstance().getPluginController().disablePlugin(key);
    }
}
