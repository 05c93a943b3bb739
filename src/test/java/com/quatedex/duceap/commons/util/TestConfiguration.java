/*
 * Test Configuration that serves three fixed entries from a static map and is found through
 * ServiceLoader registration; unknown keys answer null.
 */
package com.quatedex.duceap.commons.util;

import com.quatedex.duceap.base.api.config.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration a test application hands in, registered in META-INF/services.
 */
public class TestConfiguration implements Configuration {

    private static final Map<String, String> CONFIG = new HashMap<>();

    static {
        CONFIG.put("config.only", "from-config");
        CONFIG.put("shared.key", "from-config");
        CONFIG.put("xml.enabled", "false");
    }

    @Override
    public String getConfig(String key) {
        return CONFIG.get(key);
    }
}
