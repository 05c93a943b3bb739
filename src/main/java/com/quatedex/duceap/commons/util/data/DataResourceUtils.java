/*
 * Serves code-table and enum lookups from the first IDataResourceProvider that ExtensionLoader
 * finds, through one eagerly built instance. Each lookup answers an empty map when no provider is
 * registered or when the provider returns null, so callers can iterate results without null
 * checks. convert reads a field from a Map or a bean by the MetaData name and hands it to the
 * provider for decoding. When there is no provider, convert returns the raw value.
 */
package com.quatedex.duceap.commons.util.data;

import cn.hutool.core.bean.BeanUtil;

import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.base.extension.ExtensionLoader;
import com.quatedex.duceap.commons.util.spi.IDataResourceProvider;

import java.util.Collections;
import java.util.Map;

/**
 * 数据资源（码表、枚举）工具类，数据由应用注册的 IDataResourceProvider 提供
 */
public class DataResourceUtils {

    private static final DataResourceUtils INSTANCE = new DataResourceUtils();

    /**
     * Resolved once, when INSTANCE is built, and never looked up again.
     */
    private final IDataResourceProvider provider =
            ExtensionLoader.getExtensionLoader(IDataResourceProvider.class).getDefaultExtension();

    public static DataResourceUtils getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCodeResource(String codeId) {
        return provider == null ? Collections.emptyMap() : nonNull(provider.getCodeResource(codeId));
    }

    public Map<String, String> getCodeNameResource(String codeId) {
        return provider == null ? Collections.emptyMap() : nonNull(provider.getCodeNameResource(codeId));
    }

    public Map<String, String> getEnumResource(String enumName) {
        return provider == null ? Collections.emptyMap() : nonNull(provider.getEnumResource(enumName));
    }

    public Map<String, String> getEnumNameResource(String enumName) {
        return provider == null ? Collections.emptyMap() : nonNull(provider.getEnumNameResource(enumName));
    }

    /**
     * 取行数据（Map或bean）中元数据对应的值，并按元数据解码
     */
    public Object convert(Object row, MetaData metaData) {
        // Hutool's getFieldValue reads a Map entry by key or a bean field by name, so rows can be
        // either kind.
        Object value = BeanUtil.getFieldValue(row, metaData.getName());
        return provider == null ? value : provider.convert(value, metaData);
    }

    private static Map<String, String> nonNull(Map<String, String> map) {
        return map == null ? Collections.emptyMap() : map;
    }
}
