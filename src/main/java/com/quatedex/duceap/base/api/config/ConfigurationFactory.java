/*
 * Returns the application's registered Configuration, taken from ExtensionLoader, or an empty one
 * when none is registered, so callers never receive null.
 */
package com.quatedex.duceap.base.api.config;

import com.quatedex.duceap.base.extension.ExtensionLoader;

/**
 * 获取应用注册的配置，未注册时返回没有任何配置项的配置
 */
public class ConfigurationFactory {

    /**
     * Fallback that answers null for every key.
     */
    private static final Configuration EMPTY = key -> null;

    public static Configuration getInstance() {
        Configuration configuration = ExtensionLoader.getExtensionLoader(Configuration.class).getDefaultExtension();
        return configuration == null ? EMPTY : configuration;
    }
}
