/*
 * Test IDataResourceProvider with one code table (sex) and one enum table (color) in static maps.
 * The plain and name lookups return the same map, and an unknown name gives null, which
 * DataResourceUtils turns into an empty map.
 */
package com.quatedex.duceap.commons.util;

import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;
import com.quatedex.duceap.commons.util.spi.IDataResourceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The code tables a test application hands in, registered in META-INF/services.
 */
public class TestDataResourceProvider implements IDataResourceProvider {

    private static final Map<String, Map<String, String>> CODES = new HashMap<>();

    private static final Map<String, Map<String, String>> ENUMS = new HashMap<>();

    static {
        Map<String, String> sex = new HashMap<>();
        sex.put("1", "男");
        sex.put("2", "女");
        CODES.put("sex", sex);
        Map<String, String> color = new HashMap<>();
        color.put("R", "红");
        color.put("G", "绿");
        ENUMS.put("color", color);
    }

    @Override
    public Map<String, String> getCodeResource(String model) {
        return CODES.get(model);
    }

    @Override
    public Map<String, String> getCodeNameResource(String model) {
        return CODES.get(model);
    }

    @Override
    public Map<String, String> getEnumResource(String enumName) {
        return ENUMS.get(enumName);
    }

    @Override
    public Map<String, String> getEnumNameResource(String enumName) {
        return ENUMS.get(enumName);
    }

    @Override
    public Object convert(Object code, MetaData metaModel) {
        // Decodes only when the value is non-null, the type equals CODE's name and the format
        // names a known code table. For example, with type "CODE" and format "sex", the value 1
        // gives 男, while 9 comes back as the text "9". Any other case returns the value unchanged.
        if (code != null && MetaDataType.CODE.name().equals(metaModel.getType()) && CODES.containsKey(metaModel.getFormat())) {
            return CODES.get(metaModel.getFormat()).getOrDefault(code.toString(), code.toString());
        }
        return code;
    }
}
