/*
 * Lists the date-time patterns that DateUtils uses; each label is a pattern string that is handed
 * to Hutool for formatting and parsing.
 */
package com.quatedex.duceap.commons.util.date;

/**
 * 日期格式
 */
public enum DateConst {
    DB_STORE_TIME("yyyyMMddHHmmss"),
    DB_STORE_DATE("yyyyMMdd"),
    DB_STORE_MONTH("yyyyMM"),
    DATE("yyyy-MM-dd"),
    DATE_TIME("yyyy-MM-dd HH:mm:ss"),
    DATE_MINUTE("yyyy-MM-dd HH:mm"),
    MONTH("yyyy-MM"),
    SLASH_DATE("yyyy/MM/dd"),
    SLASH_DATE_TIME("yyyy/MM/dd HH:mm:ss"),
    CHINESE_DATE("yyyy年MM月dd日"),
    CHINESE_DATE_TIME("yyyy年MM月dd日 HH时mm分ss秒"),
    TIME("HH:mm:ss");

    private String label;

    DateConst(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 根据日期格式获取枚举，不存在时返回null
     */
    public static DateConst enumOfByDesc(String pattern) {
        // Linear scan that needs the exact pattern text. For example, "yyyy-MM-dd" yields DATE,
        // while "yyyy-M-d" or null yields null, because label.equals(null) is false.
        for (DateConst dateConst : values()) {
            if (dateConst.label.equals(pattern)) {
                return dateConst;
            }
        }
        return null;
    }
}
