/*
 * Wraps a plugin and forwards every Plugin method, as well as equals and hashCode, straight to it.
 * The wrapper keeps no state of its own, so reads, setters and lifecycle calls all act on the
 * wrapped plugin. The result is a distinct type that still behaves as the plugin it holds, which
 * getWrappedPlugin hands back.
 */
package com.torneno.plugins;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.Resourced;
import com.atlassian.plugin.elements.ResourceDescriptor;
import com.atlassian.plugin.elements.ResourceLocation;
import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ObsoletePluginWrapper implements Plugin {

    private final Plugin plugin;

    public ObsoletePluginWrapper(Plugin plugin) {
        // checkNotNull throws NullPointerException at construction, so every forwarding method
        // below can rely on a non-null delegate.
        this.plugin = Preconditions.checkNotNull(plugin);
    }

    /**
     * Returns the same instance passed to the constructor, so changes made through it and through
     * the wrapper are one and the same.
     */
    public Plugin getWrappedPlugin() {
        return plugin;
    }

    @Override
    public List<ResourceDescriptor> getResourceDescriptors() {
        return plugin.getResourceDescriptors();
    }

    @Override
    public List<ResourceDescriptor> getResourceDescriptors(String type) {
        return plugin.getResourceDescriptors(type);
    }

    @Override
    public int getPluginsVersion() {
        return plugin.getPluginsVersion();
    }

    @Override
    public void setPluginsVersion(int version) {
        // Setters change the wrapped plugin directly; a value set through the wrapper is seen by
        // anyone holding the inner plugin, and the reverse also holds.
        plugin.setPluginsVersion(version);
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public ResourceDescriptor getResourceDescriptor(String type, String name) {
        return plugin.getResourceDescriptor(type, name);
    }

    @Override
    public ResourceLocation getResourceLocation(String type, String name) {
        return plugin.getResourceLocation(type, name);
    }

    @Override
    public void setName(String name) {
        plugin.setName(name);
    }

    @Override
    public String getI18nNameKey() {
        return plugin.getI18nNameKey();
    }

    @Override
    public void setI18nNameKey(String i18nNameKey) {
        plugin.setI18nNameKey(i18nNameKey);
    }

    @Override
    public String getKey() {
        return plugin.getKey();
    }

    @Override
    public void setKey(String key) {
        plugin.setKey(key);
    }

    @Override
    public void addModuleDescriptor(ModuleDescriptor<?> moduleDescriptor) {
        // Modules added here go into the wrapped plugin's own collection, which
        // getModuleDescriptors returns as well.
        plugin.addModuleDescriptor(moduleDescriptor);
    }

    @Override
    public Collection<ModuleDescriptor<?>> getModuleDescriptors() {
        return plugin.getModuleDescriptors();
    }

    @Override
    public ModuleDescriptor<?> getModuleDescriptor(String key) {
        return plugin.getModuleDescriptor(key);
    }

    @Override
    public <M> List<ModuleDescriptor<M>> getModuleDescriptorsByModuleClass(Class<M> moduleClass) {
        return plugin.getModuleDescriptorsByModuleClass(moduleClass);
    }

    @Override
    public int compareTo(Plugin o) {
        // The other plugin is passed through as is, so the ordering is decided wholly by the
        // wrapped plugin's compareTo.
        return plugin.compareTo(o);
    }

    @Override
    public boolean isEnabledByDefault() {
        return plugin.isEnabledByDefault();
    }

    @Override
    public void setEnabledByDefault(boolean enabledByDefault) {
        plugin.setEnabledByDefault(enabledByDefault);
    }

    @Override
    public PluginInformation getPluginInformation() {
        return plugin.getPluginInformation();
    }

    @Override
    public void setPluginInformation(PluginInformation pluginInformation) {
        plugin.setPluginInformation(pluginInformation);
    }

    @Override
    public void setResources(Resourced resources) {
        plugin.setResources(resources);
    }

    @Override
    public PluginState getPluginState() {
        return plugin.getPluginState();
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    @Override
    public boolean isSystemPlugin() {
        return plugin.isSystemPlugin();
    }

    @Override
    public void setSystemPlugin(boolean system) {
        plugin.setSystemPlugin(system);
    }

    @Override
    public boolean containsSystemModule() {
        return plugin.containsSystemModule();
    }

    @Override
    public boolean isBundledPlugin() {
        return plugin.isBundledPlugin();
    }

    @Override
    public Date getDateLoaded() {
        return plugin.getDateLoaded();
    }

    @Override
    public boolean isUninstallable() {
        return plugin.isUninstallable();
    }

    @Override
    public boolean isDeleteable() {
        return plugin.isDeleteable();
    }

    @Override
    public boolean isDynamicallyLoaded() {
        return plugin.isDynamicallyLoaded();
    }

    @Override
    public <T> Class<T> loadClass(String clazz, Class<?> callingClass) throws ClassNotFoundException {
        // Class and resource lookups go through the wrapped plugin, so they resolve exactly as
        // they would on it.
        return plugin.loadClass(clazz, callingClass);
    }

    @Override
    public ClassLoader getClassLoader() {
        return plugin.getClassLoader();
    }

    @Override
    public URL getResource(String path) {
        return plugin.getResource(path);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return plugin.getResourceAsStream(name);
    }

    @Override
    public void setEnabled(boolean enabled) {
        plugin.setEnabled(enabled);
    }

    @Override
    public void close() {
        // Lifecycle calls such as close, install, enable and their opposites act on the wrapped
        // plugin, and any PluginException it throws passes through unchanged.
        plugin.close();
    }

    @Override
    public void install() throws PluginException {
        plugin.install();
    }

    @Override
    public void uninstall() throws PluginException {
        plugin.uninstall();
    }

    @Override
    public void enable() throws PluginException {
        plugin.enable();
    }

    @Override
    public void disable() throws PluginException {
        plugin.disable();
    }

    @Override
    public Set<String> getRequiredPlugins() {
        return plugin.getRequiredPlugins();
    }

    @Override
    public int hashCode() {
        // Returns the wrapped plugin's hash, so a wrapper and its plugin fall into the same hash
        // bucket.
        return plugin.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The answer is the wrapped plugin's equals applied to obj, so wrapper.equals(x) is true
        // exactly when plugin.equals(x) is; the result for x.equals(wrapper) depends on x's own
        // equals.
        return plugin.equals(obj);
    }
}
