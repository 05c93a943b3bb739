/*
 * Loads properties through PropertiesLoaderUtils.loadPriorityProperties and keeps only the keys
 * that start with a prefix, with the prefix cut off. Flat mode maps each remaining key straight to
 * its value. Nested mode needs exactly one dot in the remainder and groups values into one inner
 * map per first segment.
 */
package com.quatedex.duceap.commons.util.properties;

import com.quatedex.duceap.base.exception.ApplicationException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 扩展加载配置文件为嵌套的Map
 */
public class NestedPropertiesLoaderUtils {
    public static LinkedHashMap<String, Object> map(String propPath, String startWith, boolean nestedMap) {
        Properties prop = null;
        LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();

        try {
            // Only IOException is converted to ApplicationException; a null result simply yields
            // an empty map.
            prop = PropertiesLoaderUtils.loadPriorityProperties(propPath);
        } catch (IOException e) {
            throw new ApplicationException("加载配置文件异常..", e);
        }

        if (prop != null) {
            for (Map.Entry<Object, Object> e : prop.entrySet()) {
                Object oKey = e.getKey();

                if (oKey instanceof String) {
                    String key = (String) oKey;
                    // An empty prefix matches every string key.
                    if (key.startsWith(startWith)) {
                        key = key.substring(startWith.length());
                        if (!nestedMap) {
                            result.put(key, (String) e.getValue());
                            continue;
                        }

                        // With prefix "ds." the key "ds.main.url" leaves "main.url" and lands in
                        // result["main"]["url"]. "ds.url" splits into one part and "ds.a.b.c" into
                        // three, and both throw.
                        String[] split = key.split("\\.");
                        if (split.length != 2) {
                            throw new ApplicationException("属性解析异常");
                        }
                        // The first key under a group creates its inner map; later keys with the
                        // same first segment are added to that map.
                        if (result.get(split[0]) == null) {
                            LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();
                            itemMap.put(split[1], (String) e.getValue());
                            result.put(split[0], itemMap);
                            continue;
                        }
                        ((Map) result.get(split[0])).put(split[1], (String) e.getValue());
                    }
                }
            }
        }

        return result;
    }
}
