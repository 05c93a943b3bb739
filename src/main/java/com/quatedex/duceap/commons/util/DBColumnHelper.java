/*
 * Converts between camelCase property names and upper-case, underscore-separated column names,
 * character by character; the two methods are independent and return null for null input.
 */
package com.quatedex.duceap.commons.util;

/**
 * 工具类，对象属性名称与数据库列名称之间的转换
 */
public class DBColumnHelper {

    /**
     * 对象属性名转数据库列名
     *
     * @param fieldName 字段名称
     * @return String
     */
    public static String objectProperty2DbColumn(String fieldName) {
        if (fieldName == null) {
            return null;
        }
        // Each upper-case ASCII letter gets an underscore before it, so "userName" becomes
        // "user_Name" and then "USER_NAME"; a leading capital also gets one, so "Name" gives
        // "_NAME".
        StringBuffer sourceFieldName = new StringBuffer();
        for (int i = 0; i < fieldName.length(); i++) {
            //大写字母前加下划线
            if (fieldName.charAt(i) >= 'A' && fieldName.charAt(i) <= 'Z') {
                sourceFieldName.append("_");
            }
            sourceFieldName.append(fieldName.charAt(i));
        }
        return sourceFieldName.toString().toUpperCase();
    }

    /**
     * 数据库列名转对象属性名
     *
     * @param dbColumn 数据库名
     * @return String
     */
    public static String dbColumn2ObjectProperty(String dbColumn) {
        if (dbColumn == null) {
            return null;
        }
        StringBuffer sourceFieldName = new StringBuffer();
        //下划线索引
        int curIdx = -1;
        // curIdx holds the position of the last underscore that is not the final character. Only
        // the character right after it is upper-cased. For example, "USER_NAME" gives "userName".
        for (int i = 0; i < dbColumn.length(); i++) {
            //如果是下划线跟着下一个还有值，则为正确的下划线位置
            if (dbColumn.charAt(i) == '_' && i != dbColumn.length() - 1) {
                // The underscore itself is dropped. Consecutive underscores just move curIdx
                // forward, so "A__B" gives "aB".
                curIdx = i;
            } else if (curIdx >= 0
                    && curIdx + 1 == i) {
                //如果当起字符的索引比当前索引大1，肯定是下划线跟着的字符，需进行大写转换
                sourceFieldName.append(Character.toUpperCase(dbColumn.charAt(i)));
            } else {
                //小写，除了上面两种场景外都不UPPER
                sourceFieldName.append(Character.toLowerCase(dbColumn.charAt(i)));
                // Resetting here keeps only one character upper-cased per underscore. A trailing
                // underscore falls through to this branch and is kept as "_".
                curIdx = -1;
            }
        }
        return sourceFieldName.toString();
    }


    /**
     * Prints the conversion of three sample columns, including ones with leading and trailing
     * underscores.
     */
    public static void main(String[] args) {
        System.out.println(dbColumn2ObjectProperty("TsaA_ss_a_aa"));
        System.out.println(dbColumn2ObjectProperty("_TsaAAA"));
        System.out.println(dbColumn2ObjectProperty("_TsaAAA_"));
    }
}
