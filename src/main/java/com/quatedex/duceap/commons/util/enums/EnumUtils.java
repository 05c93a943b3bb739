/*
 * Looks up ICodeEnum constants by value, by constant name, by value ignoring case, or by label. On
 * a miss each lookup logs an error and returns null. The contains checks wrap these lookups.
 * enumClass must be an enum type: getEnumConstants returns null otherwise, and the loop would then
 * throw.
 */
package com.quatedex.duceap.commons.util.enums;

import com.quatedex.duceap.base.enums.ICodeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumUtils extends org.apache.commons.lang.enums.EnumUtils {

    private static final Logger logger = LoggerFactory.getLogger(EnumUtils.class);

    /**
     * Scans constants in declaration order, so when two share a value the first declared wins; a
     * null value matches nothing and yields null after the log.
     */
    public static <T extends ICodeEnum> T enumOf(Class<T> enumClass, String value) {
        for (T e : enumClass.getEnumConstants()) {
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        logger.error(enumClass.getName() + "不存在值为【" + value + "】的枚举！");
        return null;
    }

    /**
     * Compares against toString, which for an enum is the constant name unless a constant
     * overrides it.
     */
    public static <T extends ICodeEnum> T enumOfByName(Class<T> enumClass, String name) {
        for (T e : enumClass.getEnumConstants()) {
            if (e.toString().equals(name)) {
                return e;
            }
        }
        logger.error(enumClass.getName() + "不存在值为【" + name + "】的枚举！");
        return null;
    }

    public static <T extends ICodeEnum> T enumOfIgnoreCase(Class<T> enumClass, String value) {
        for (T e : enumClass.getEnumConstants()) {
            if (e.getValue().equalsIgnoreCase(value)) {
                return e;
            }
        }
        logger.error(enumClass.getName() + "不存在值为【" + value + "】的枚举！");
        return null;
    }

    /**
     * Goes through enumOf, so a false result also writes an error log.
     */
    public static <T extends ICodeEnum> boolean contains(Class<T> enumClass, String value) {
        return enumOf(enumClass, value) != null;
    }

    public static <T extends ICodeEnum> boolean containsIgnoreCase(Class<T> enumClass, String value) {
        return enumOfIgnoreCase(enumClass, value) != null;
    }

    /**
     * Same scan as enumOf, but over getLabel, with a log message that names the label.
     */
    public static <T extends ICodeEnum> T enumOfByLabel(Class<T> enumClass, String label) {
        for (T e : enumClass.getEnumConstants()) {
            if (e.getLabel().equals(label)) {
                return e;
            }
        }
        logger.error(enumClass.getName() + "不存在描述为【" + label + "】的枚举！");
        return null;
    }


}
