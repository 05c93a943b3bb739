/*
 * Tells whole-number (LONG) numeric kinds from decimal (DOUBLE) ones.
 */
package com.quatedex.duceap.commons.util.validate.enums;

/**
 * 数字类型
 */
public enum NumberTypeEnum {
    LONG,
    DOUBLE
}
