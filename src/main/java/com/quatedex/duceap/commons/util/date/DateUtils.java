/*
 * Formats and converts date text by DateConst patterns through Hutool, and checks whether a
 * year-month-day triple is a real calendar date.
 */
package com.quatedex.duceap.commons.util.date;

import cn.hutool.core.date.DateUtil;

import java.time.YearMonth;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    public static String getCurrTime(DateConst format) {
        return getDateFormat(new Date(), format);
    }

    /**
     * 校验年月日是否为有效日期
     */
    public static boolean verityDate(int year, int month, int day) {
        // The month is range-checked first because YearMonth.of throws on a bad month. For
        // example, (2024, 2, 29) passes because February 2024 has 29 days, while (2023, 2, 29)
        // fails.
        return month >= 1 && month <= 12 && day >= 1 && day <= YearMonth.of(year, month).lengthOfMonth();
    }

    public static String getDateFormat(Date date, DateConst format) {
        return DateUtil.format(date, format.getLabel());
    }

    /**
     * 将from格式的日期字符串转换为to格式
     */
    public static String getDateFormat(String value, DateConst from, DateConst to) {
        // Parses with the source pattern, then formats with the target. For example, "20240105"
        // from DB_STORE_DATE to DATE gives "2024-01-05".
        return getDateFormat(DateUtil.parse(value, from.getLabel()), to);
    }
}
