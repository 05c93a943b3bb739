/*
 * Checks a date-time string against a pattern by position, without a date parser. verityDate
 * requires equal lengths. It then reads each year, month, day, hour, minute and second field at
 * the index where its letters occur in the pattern, and checks that the field is numeric and in
 * range. Day is checked against year and month through DateUtils. A field the pattern lacks takes
 * the current time's value, which matters only for the year and month used in the day check.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.date.DateConst;
import com.quatedex.duceap.commons.util.date.DateUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.DateTimeString;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 日期时间字符串格式验证
 */
public class DateTimeStringValidator implements ConstraintValidator<DateTimeString, String> {

    private DateTimeString def;

    @Override
    public void initialize(DateTimeString def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if(StringUtils.isBlank(value)){
            return true;
        }

        String formatStr = def.formatStr();
        // A blank pattern cannot locate any field, so the value is rejected rather than passed.
        if(StringUtils.isBlank(formatStr)){
            return false;
        }

        // The static check below does the work, so it can also be called without the annotation.
        return verityDate(value,formatStr);
    }

    /**
     * Both arguments must be non-null, since their lengths are read at once.
     */
    public static boolean verityDate(String value,String formatStr){
        // Equal lengths keep the substring calls in range, because each field index comes from the
        // pattern. For example, "yyyyMMdd" against a 7-character value fails here instead of
        // throwing.
        if(formatStr.length() != value.length()){
            return false;
        }
        // The substrings below read this string as four year digits followed by two-digit month,
        // day, hour, minute and second.
        String currentTime = DateUtils.getCurrTime(DateConst.DB_STORE_TIME);

        // 获取年份
        int year = Integer.parseInt(currentTime.substring(0, 4));
        if (formatStr.contains("yyyy")) {
            // Only the first occurrence of each field's letters is used. For "yyyyMMdd", the year
            // is value characters 0 to 3 and the month is characters 4 and 5.
            int index = formatStr.indexOf("yyyy");
            String yearStr = value.substring(index, index + 4);
            // The field must be an optional sign followed by digits before it is parsed. For the
            // two-digit fields, the range checks below reject negatives.
            if (!NumberValidator.isInteger(yearStr)) {
                return false;
            }
            year = Integer.parseInt(yearStr);
        }

        // 获取月份
        int month = Integer.parseInt(currentTime.substring(4, 6));
        // The match is case-sensitive, so "MM" never matches the "mm" minute letters, and the
        // reverse holds too.
        if (formatStr.contains("MM")) {
            int index = formatStr.indexOf("MM");
            String monthStr = value.substring(index, index + 2);
            if (!NumberValidator.isInteger(monthStr)) {
                return false;
            }
            month = Integer.parseInt(monthStr);
            if (month < 1 || month > 12) {
                return false;
            }
        }

        // 获取日份
        int day = Integer.parseInt(currentTime.substring(6, 8));
        if (formatStr.contains("dd")) {
            int index = formatStr.indexOf("dd");
            String dayStr = value.substring(index, index + 2);
            if (!NumberValidator.isInteger(dayStr)) {
                return false;
            }
            day = Integer.parseInt(dayStr);
            // 校验年月日是否有效
            if (!DateUtils.verityDate(year, month, day)) {
                return false;
            }
        }

        // 获取小时
        int hour = Integer.parseInt(currentTime.substring(8, 10));
        if (formatStr.contains("HH")) {
            int index = formatStr.indexOf("HH");
            String hourStr = value.substring(index, index + 2);
            if (!NumberValidator.isInteger(hourStr)) {
                return false;
            }
            hour = Integer.parseInt(hourStr);
            // Hour must be 0 to 23. Minute and second below must be 0 to 59.
            if (hour < 0 || hour > 23) {
                return false;
            }
        }

        // 获取分钟
        int minute = Integer.parseInt(currentTime.substring(10, 12));
        if (formatStr.contains("mm")) {
            int index = formatStr.indexOf("mm");
            String minuteStr = value.substring(index, index + 2);
            if (!NumberValidator.isInteger(minuteStr)) {
                return false;
            }
            minute = Integer.parseInt(minuteStr);
            if (minute < 0 || minute > 59) {
                return false;
            }
        }

        // 获取秒钟
        int second = Integer.parseInt(currentTime.substring(12, 14));
        if (formatStr.contains("ss")) {
            int index = formatStr.indexOf("ss");
            String secondStr = value.substring(index, index + 2);
            if (!NumberValidator.isInteger(secondStr)) {
                return false;
            }
            second = Integer.parseInt(secondStr);
            if (second < 0 || second > 59) {
                return false;
            }
        }

        // Reaching here means every field present in the pattern passed. Characters outside the
        // fields are never compared, so a "/" where the pattern has "-" still passes.
        return true;
    }
}
