/*
 * Process-wide configuration lookup held in a lazily created singleton. cachePriorityProperties
 * merges classpath resources into one local set and also keeps each resource's set by name.
 * getProperty first checks cached overrides, then asks the resolvers in order (JVM system property
 * or environment variable, then ConfigurationFactory) and caches any hit as an override. It falls
 * back to the local set only when every resolver returns null. Because the cached override wins,
 * once a key resolves through a resolver, later changes in that source are not seen.
 */
package com.quatedex.duceap.commons.util.properties;

import com.quatedex.duceap.base.api.config.ConfigurationFactory;
import com.quatedex.duceap.base.api.spi.IPropertyResolver;
import com.quatedex.duceap.base.extension.ExtensionLoader;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.util.ClassUtils;
import org.springframework.util.ResourceUtils;

/**
 * 属性文件加载工具类
 */
public class PropertiesCacher {

    private static ExtensionLoader<IPropertyResolver> extensionLoader = ExtensionLoader.getExtensionLoader(IPropertyResolver.class);

    /**
     * Marked volatile so that threads passing the unsynchronized check in getInstance see a fully
     * constructed instance.
     */
    private static volatile PropertiesCacher propertiesCacher = null;

    private Map<String, Properties> overridePropertiesMap = new HashMap<String, Properties>();

    /**
     * Holds each loaded resource's own Properties, keyed by the resource name passed to
     * cachePriorityProperties.
     */
    private Map<String, Properties> localPropertiesMap = new HashMap<String, Properties>();

    /**
     * Merged view of all loaded resources; a resource loaded later replaces keys set by earlier
     * ones.
     */
    private Properties localProperties = new Properties();

    /**
     * Values found through resolvers, cached per key and consulted before anything else.
     */
    private Properties overrideProperties = new Properties();

    private List<IPropertyResolver> propertyResolvers = new ArrayList<IPropertyResolver>();

    public static PropertiesCacher getInstance() {
        if (propertiesCacher == null) {
            synchronized (PropertiesCacher.class) {
                if (propertiesCacher == null) {
                    propertiesCacher = new PropertiesCacher();
                }
            }
        }
        return propertiesCacher;
    }

    private PropertiesCacher() {
        // The order of addition is the lookup order, so system properties and environment
        // variables take precedence over ConfigurationFactory.
        propertyResolvers.add(new SystemPropertyResolver());

        propertyResolvers.add(new IPropertyResolver() {

            @Override
            public String getProperty(String key) {
                return ConfigurationFactory.getInstance().getConfig(key);

            }
        });
    }

    public String getProperty(String key, String defaultValue) throws IOException {

        String property = this.getProperty(key);

        return StringUtils.isEmpty(property) ? defaultValue : property;

    }

    public Integer getIntProperty(String key) {

        String property = this.getProperty(key);

        // Non-numeric text such as "12a" makes Integer.valueOf throw NumberFormatException.
        return StringUtils.isEmpty(property) ? null : Integer.valueOf(property);

    }

    public Boolean getBooleanProperty(String key) {

        String property = this.getProperty(key);

        // Boolean.valueOf gives true only for "true" in any letter case; any other text, such as
        // "yes", gives false.
        return StringUtils.isEmpty(property) ? null : Boolean.valueOf(property);

    }

    public String getProperty(String key) {
        if (overrideProperties.containsKey(key)) {
            return (String) overrideProperties.get(key);
        }

        // A miss from every resolver is not cached, so each later lookup of that key asks the
        // resolvers again.
        String value = this.resolveOverrideProperty(key);
        if (value != null) {
            mergeOverrideProperties(key, value);
            return value;
        }
        return (String) localProperties.get(key);
    }

    protected String resolveOverrideProperty(String key) {
        String property = null;
        // The first non-null answer wins, so an empty string from a resolver still counts as a hit
        // and stops the search.
        for (IPropertyResolver resolver : propertyResolvers) {
            property = resolver.getProperty(key);
            if (property != null) {
                break;
            }
        }
        return property;
    }

    public Properties getCacheProperties(String resourceName) {
        return localPropertiesMap.get(resourceName);

    }

    /**
     * Load the specified properties into this instance. Note that this returns the PropertiesCacher instance not the properties. This
     * allows multiple operations to be chained on the PropertiesCacher instance.
     * If the resource does not exist within the classpath, nothing is loaded.
     *
     * @param resourceName Property resource name
     * @return The PropertiesCacher instance
     * @throws IOException Thrown when the resource cannot be read
     */
    public PropertiesCacher cachePriorityProperties(final String resourceName)
            throws IOException {
        ClassLoader clToUse = ClassUtils.getDefaultClassLoader();

        Properties props = new Properties();
        Enumeration<URL> urls = clToUse.getResources(resourceName);
        URL url = null;
        URL jarUrl = null;
        while (urls.hasMoreElements()) {
            URL nextElement = urls.nextElement();

            if (nextElement.getProtocol().equals("jar")) {
                jarUrl = nextElement;
                continue;
            }
            if (url == null) {
                url = nextElement;
            }

        }
        // If no copy of the resource is found, nothing is merged and no error is raised.
        if (url == null && jarUrl == null) {
            return this;
        }

        URLConnection con = url != null ? url.openConnection() : jarUrl.openConnection();
        ResourceUtils.useCachesIfNecessary(con);

        InputStream is = con.getInputStream();

        try {
            // Names ending in ".xml" are parsed in the XML properties format; all others use the
            // key=value format, read from the stream as ISO-8859-1.
            if (resourceName != null && resourceName.endsWith(".xml")) {
                props.loadFromXML(is);
            } else {
                props.load(is);
            }
        } finally {
            // The stream is closed even if parsing fails, and the IOException still reaches the
            // caller.
            is.close();
        }
        mergeLocalProperties(resourceName, props);
        return this;
    }

    private void mergeLocalProperties(String resourceName, Properties props) {
        this.localProperties.putAll(props);
        // Loading the same resource name again replaces its stored set, but keys it no longer has
        // stay in the merged view.
        this.localPropertiesMap.put(resourceName, props);
    }

    private void mergeOverrideProperties(String key, String value) {
        this.overrideProperties.put(key, value);
    }

    @Deprecated
    private void mergeOverrideProperties(Map<String, Properties> propertiesMap) {
        if (propertiesMap != null) {
            this.overridePropertiesMap.putAll(propertiesMap);
            Iterator<Map.Entry<String, Properties>> iterator = propertiesMap.entrySet().iterator();
            Map.Entry<String, Properties> entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                this.overrideProperties.putAll(entry.getValue());
            }
        }
    }

    @Deprecated
    private void mergeOverrideProperties(String resourceName, String key, String value) {
        // Updates apply only to a resource name already registered; any other name is ignored.
        if (this.overridePropertiesMap == null || !this.overridePropertiesMap.containsKey(resourceName)) {
            return;
        }
        this.overridePropertiesMap.get(resourceName).put(key, value);
        this.overrideProperties.put(key, value);

    }

    /**
     * These getters return the live internal objects, so changes a caller makes to them alter what
     * getProperty sees.
     */
    public Map<String, Properties> getOverridePropertiesMap() {
        return overridePropertiesMap;
    }

    public Properties getLocalProperties() {
        return localProperties;
    }

    public Properties getOverrideProperties() {
        return overrideProperties;
    }

    /**
     * Checks the JVM system property first, then an environment variable with the same name.
     */
    public static class SystemPropertyResolver implements IPropertyResolver {
        public SystemPropertyResolver() {
        }

        @Override
        public String getProperty(String key) {
            try {
                String value = System.getProperty(key);
                if (value == null)
                    value = System.getenv(key);
                return value;
            } catch (Throwable ex) {
                return null;
            }
        }
    }
}
