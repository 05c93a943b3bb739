/*
 * Adds parsers to commons-lang StringUtils that trim the input first and return the given default
 * when the text is null, blank or cannot be parsed.
 */
package com.quatedex.duceap.commons.util.string;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

    /**
     * 转换为boolean，为空或无法转换时返回缺省值
     */
    public static boolean getBoolean(String value, boolean defaultValue) {
        // For example, " Yes " gives true, while "maybe" or null gives defaultValue.
        Boolean result = BooleanUtils.toBooleanObject(trim(value));
        return result == null ? defaultValue : result;
    }

    public static int getInt(String value, int defaultValue) {
        // For example, " 42 " gives 42, while "4.2" or null gives defaultValue; getLong, getDouble
        // and getFloat follow the same rule.
        return NumberUtils.toInt(trim(value), defaultValue);
    }

    public static long getLong(String value, long defaultValue) {
        return NumberUtils.toLong(trim(value), defaultValue);
    }

    public static double getDouble(String value, double defaultValue) {
        return NumberUtils.toDouble(trim(value), defaultValue);
    }

    public static float getFloat(String value, float defaultValue) {
        return NumberUtils.toFloat(trim(value), defaultValue);
    }
}
