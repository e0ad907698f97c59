/*
 * Listens to plugin framework events and turns them into log lines for installs, uninstalls and
 * load or enable failures. Version-mismatch and missing-license events arrive tagged with a plugin
 * key and are stored in keyBasedEvents. Later events for the same key look them up to pick the
 * message text or to hold back logging, and remove them once they are used or the plugin loads
 * after all. Until the framework-started event, enable events are not logged one by one; that
 * event logs every enabled plugin at once and then sets frameworkStarted.
 */
package com.torneno.plugins;

import com.torneno.plugins.events.PluginApplicationVersionMismatchEvent;
import com.torneno.plugins.events.PluginKeyBasedEvent;
import com.torneno.plugins.events.PluginLicenseNotFoundEvent;
import com.torneno.plugins.events.PluginModuleUnenableableEvent;
import com.torneno.plugins.events.PluginUninstallEvent;
import com.torneno.plugins.events.PluginUnloadableEvent;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.descriptors.UnloadableModuleDescriptor;
import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginFrameworkStartedEvent;
import com.atlassian.plugin.impl.UnloadablePlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public final class LoggingPluginEventListener
{
    private final static Logger                LOG             = Logger.getLogger(LoggingPluginEventListener.class);

    private final String appName;
    /**
     * volatile makes the flag set in onFrameworkStarted visible to enable handlers that run on
     * other threads.
     */
    private volatile boolean frameworkStarted = false;
    /**
     * Events are inserted at index 0, so the newest is first and key lookups find the most recent
     * event for a plugin; one key may appear more than once.
     */
    private final List<PluginKeyBasedEvent>    keyBasedEvents  = new ArrayList<PluginKeyBasedEvent>();


    public LoggingPluginEventListener(final String appName)
    {
        this.appName = appName;
    }


    @PluginEventListener
    public void onApplicationVersionMismatch(final PluginApplicationVersionMismatchEvent e)
    {
        this.keyBasedEvents.add(0, e);
    }


    @PluginEventListener
    public void onLicenseNotFound(final PluginLicenseNotFoundEvent e)
    {
        this.keyBasedEvents.add(0, e);
    }


    @PluginEventListener
    public void onPluginEnabled(final PluginEnabledEvent e)
    {
        // Enables fired during startup are skipped because onFrameworkStarted reports those
        // plugins itself; a plugin whose state is DISABLED is not reported as installed.
        if (this.frameworkStarted && e.getPlugin().getPluginState() != PluginState.DISABLED)
            logInstall(e.getPlugin());
    }


    @PluginEventListener
    public void onPluginDisabled(final PluginDisabledEvent e)
    {
    }


    @PluginEventListener
    public void onUnloadablePlugin(final PluginUnloadableEvent e)
    {
        UnloadablePlugin up = e.getUnloadablePlugin();
        String errorText = up.getErrorText();

        // When a mismatch event is stored for this key, the plugin's own error text is replaced by
        // a message built from the required and installed versions.
        if (isApplicationVersionMismatch(e.getUnloadablePlugin().getKey()))
        {
            errorText = getVersionMismatchText(e.getUnloadablePlugin());
            // the mismatch record is dropped once its message has been built
            this.keyBasedEvents.remove(findKeyBasedEvent(e.getUnloadablePlugin().getKey()));
        }

        // A missing license is only logged at debug level and returns early, so neither the load
        // failure nor any module error is logged; the license event itself stays stored.
        if (isLicenseNotFound(e.getUnloadablePlugin().getKey()))
        {
            LOG.debug("No valid license found for plugin \"" + e.getUnloadablePlugin().getKey() + "\"");
            return;
        }

        logPluginLoadFailure(up, errorText);

        // log the error text of every module descriptor that could not be loaded
        Collection<ModuleDescriptor<?>> modules = up.getModuleDescriptors();
        if (modules != null)
        {
            for (ModuleDescriptor<?> descriptor : modules)
            {
                 if (descriptor != null && descriptor instanceof UnloadableModuleDescriptor)
                 {
                    UnloadableModuleDescriptor umd = (UnloadableModuleDescriptor) descriptor;
                    LOG.error(umd.getErrorText());
                 }
            }
        }
    }


    @PluginEventListener
    public void onUninstallPlugin(final PluginUninstallEvent e)
    {
        // Only a plugin already in DISABLED state is reported as un-installed; any other state
        // logs nothing.
        if (e.getPlugin().getPluginState().equals(PluginState.DISABLED))
        {
            logUninstall(e.getPlugin());
        }
    }


    @PluginEventListener
    public void onFrameworkStarted(final PluginFrameworkStartedEvent e)
    {
        // Each plugin enabled at startup is reported once, and the newest stored warning for its
        // key is discarded since the plugin did come up.
        for (final Plugin p : e.getPluginAccessor().getEnabledPlugins())
        {
            logInstall(p);
            removeKeyEventWarnings(p.getKey());
        }

        // From here on, onPluginEnabled reports each enable itself.
        this.frameworkStarted = true;
    }

    @PluginEventListener
    public void onPluginModuleUnenableable(final PluginModuleUnenableableEvent e)
    {
        //if we havent seen a key based event then log the error and clean up any warnings
        if(findKeyBasedEvent(e.getPlugin().getKey()) == null){
            // getMessage prefers the localized message of an exception in the cause chain and
            // falls back to the plugin's own error text.
            logPluginEnabledFailure(e.getPlugin(), getMessage(e.getPlugin(), e.getCause()));
        }
        // Runs whether or not anything was logged, removing the newest stored event for this key.
        removeKeyEventWarnings(e.getPlugin().getKey());
    }



    private void logSuccess(final Plugin p, final String action)
    {
        // Returns before any strings are built when info is off; the module lines use debug and
        // are only reached when info is on.
        if (!LOG.isInfoEnabled())
        {
            return;
        }

        String pName = p.getName();
        String pKey = p.getKey();
        String pVersion = p.getPluginInformation().getVersion();

        LOG.info(String.format("Successfully " + action + " Plug-in '%s' (%s) version %s.",pName, pKey, pVersion));


        String messageNamed = "Successfully " + action + " Module '%s' (%s) version %s";
        String messageUnnamed = "Successfully " + action + " Module (%s) version %s";
        // Every module line reuses the plugin's version; a module with a null or empty name gets
        // the shorter pattern, e.g. "  Successfully installed Module (k:m) version 1.0".
        for (ModuleDescriptor<?> md : p.getModuleDescriptors())
        {
            String name = md.getName();
            if (name != null && name.length() > 0)
            {
                LOG.debug("  " + String.format(messageNamed, name, md.getCompleteKey(), pVersion));
            }
            else
            {
                LOG.debug("  " + String.format(messageUnnamed, md.getCompleteKey(), pVersion));
            }
        }
    }


    private void logInstall(final Plugin p)
    {
        logSuccess(p, "installed");
    }

    private void logUninstall(final Plugin p)
    {
        logSuccess(p, "un-installed");
    }

    private void logPluginLoadFailure(final Plugin p, final String message)
    {
        logFailure(p, "load", message);
    }

    private void logPluginEnabledFailure(final Plugin p, final String message)
    {
        logFailure(p, "enable", message);
    }

    private void logFailure(final Plugin p, final String action, final String message)
    {

        String name = p.getName();
        String key = p.getKey();
        String version = p.getPluginInformation().getVersion();

        // Example: action "load", name "Foo", key "k", version "1.0" and message "m" give: Failed
        // to load Plug-in 'Foo' (k) version 1.0: 'm'.
        LOG.error(String.format("Failed to " + action + " Plug-in '%s' (%s) version %s: '%s'",name, key, version, message));
    }

    /**
     * Removes at most one event, the first match, which is the newest; older events with the same
     * key stay in the list.
     */
    private void removeKeyEventWarnings(String pluginKey){
        //remove any key based events if the plugin overcomes an issue later on
        if (!this.keyBasedEvents.isEmpty()){
            PluginKeyBasedEvent remove = null;
            for(final PluginKeyBasedEvent e : this.keyBasedEvents){
                if(e.getPluginKey().equals(pluginKey)){
                    remove = e;
                    break;
                }
            }
            if(remove != null){
                this.keyBasedEvents.remove(remove);
            }
        }
    }

    /**
     * Callers must first confirm that a mismatch event exists for the key, as onUnloadablePlugin
     * does; otherwise e is null when its getters are called.
     */
    private String getVersionMismatchText(final UnloadablePlugin plugin)
    {
        String message;

        PluginApplicationVersionMismatchEvent e = findMismatchEvent(plugin.getKey());

        // The pattern depends on which bounds are set: both, only min, or else max alone. For
        // example, min 7.0, no max, appName "X" and installed 6.5 give: Plug-in 'k' requires a
        // minimum version of 7.0.  The installed version of X is 6.5.
        if (e.getMin() != null && e.getMax() != null) {
            message = "Plug-in '%s' requires a minimum version of %s and a maximum version of %s.  The installed version of " + this.appName + " is %s.";
            message = String.format(message, plugin.getKey(), e.getMin(), e.getMax(), e.getAppianVersion());
        }
        else if (e.getMin() != null) {
            message = "Plug-in '%s' requires a minimum version of %s.  The installed version of " + this.appName + " is %s.";
            message = String.format(message, plugin.getKey(), e.getMin(), e.getAppianVersion());
        }
        else {
            message = "Plug-in '%s' requires a maximum version of %s.  The installed version of " + this.appName + " is %s.";
            message = String.format(message, plugin.getKey(), e.getMax(), e.getAppianVersion());
        }

        return message;
    }


    /**
     * Linear scan that returns the first, and so newest, event with an equal key, or null when
     * there is none.
     */
    private PluginKeyBasedEvent findKeyBasedEvent(final String key)
    {
        for (final PluginKeyBasedEvent e : this.keyBasedEvents)
        {
            if (e.getPluginKey().equals(key))
                return e;
        }
        return null;
    }


    private PluginApplicationVersionMismatchEvent findMismatchEvent(final String key)
    {
        final PluginKeyBasedEvent e = findKeyBasedEvent(key);
        // Only the newest event for the key is checked, so an older mismatch event that sits
        // behind a newer license event is not found.
        if (e instanceof PluginApplicationVersionMismatchEvent)
            return (PluginApplicationVersionMismatchEvent) e;
        return null;
    }


    private PluginLicenseNotFoundEvent findLicenseEvent(final String key)
    {
        final PluginKeyBasedEvent e = findKeyBasedEvent(key);
        // Like findMismatchEvent, this inspects only the newest event for the key.
        if (e instanceof PluginLicenseNotFoundEvent)
            return (PluginLicenseNotFoundEvent) e;
        return null;
    }

    private boolean isApplicationVersionMismatch(final String key)
    {
        return findMismatchEvent(key) != null;
    }

    private boolean isLicenseNotFound(final String key)
    {
        return findLicenseEvent(key) != null;
    }

    /**
     * Walks the cause chain to the first AppianException and returns its US-locale message with
     * error code when that is non-null. Otherwise, or when the chain ends, it returns the plugin's
     * error text. An AppianException with a null message ends the walk without checking its own
     * cause.
     */
    private static String getMessage(UnloadablePlugin p, Throwable t){
        String message = p.getErrorText();
        if(t == null){
            return message;
        }

        if(t instanceof AppianException){
            String tMessage = ((AppianException)t).getLocalizedMessageWithErrorCode(Locale.US);
            if(tMessage != null){
                return tMessage;
            }
        } else if (t.getCause() != null){
            return getMessage(p, t.getCause());
        }

        return message;
    }

}
