/*
 * Callback taking a cache key and a new key/value map for it.
 */
package com.quatedex.duceap.commons.util.properties;

import java.util.Map;

public interface PropertiesUpdateEvent {

    void onUpdate(String propertiesCacheKey, Map<String, String> newMap);
}
