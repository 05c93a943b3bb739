/*
 * Loads every implementation of an extension interface through java.util.ServiceLoader and keeps
 * one loader per interface in a static cache. The constructor iterates the ServiceLoader eagerly
 * and stores the instances in discovery order. getDefaultExtension then returns the first instance
 * found.
 */
package com.quatedex.duceap.base.extension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扩展点加载器，按 java.util.ServiceLoader（META-INF/services/接口全名）加载实现类，每个类型缓存一个加载器
 */
public class ExtensionLoader<T> {

    private static final Map<Class<?>, ExtensionLoader<?>> LOADERS = new ConcurrentHashMap<>();

    private final List<T> extensions = new ArrayList<>();

    private ExtensionLoader(Class<T> type) {
        for (T extension : ServiceLoader.load(type)) {
            extensions.add(extension);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ExtensionLoader<T> getExtensionLoader(Class<T> type) {
        // computeIfAbsent on the concurrent map builds at most one loader per type. The cast holds
        // because each key is stored with a loader of that same type.
        return (ExtensionLoader<T>) LOADERS.computeIfAbsent(type, t -> new ExtensionLoader<>(type));
    }

    /**
     * 获取第一个注册的实现，没有注册时返回null
     */
    public T getDefaultExtension() {
        return extensions.isEmpty() ? null : extensions.get(0);
    }
}
