package com.quatedex.duceap.commons.util.excel.handler;

import java.util.Map;

/**
 * 覆写批量读Excel处理器
 */
public interface ExcelHandler<T> {

    /**
     * Defaults to 2 unless overridden.
     */
    default Integer getBeginRowIndex() {
        return 2;
    }

    /**
     * Empty by default, and a new array is created on every call.
     */
    default String[] getUniqueProperty() {
        return new String[] {};
    }

    /**
     * 是否忽略该行
     *
     * @param data
     * @return true-要这行数据，false-忽略这行数据
     */
    default Boolean filter(T data) {
        // The default keeps every row.
        return true;
    }


    /**
     * 校验
     *
     * @param data
     * @return 校验错误
     */
    default ValidateErrorBuilder.Builder validate(T data) {
        // Returns a new, empty builder on every call, so by default no errors are reported.
        return ValidateErrorBuilder.builder();
    }


    /**
     * 读sheet前回调
     *
     * @param sheetNo  第几个Sheet
     * @param rowMap   第1行数据{第1个标题:"第1个标题",第2个标题,"第2个标题"}
     * @param totalNum 总的记录数
     */
    default void beforeReadSheet(int sheetNo, Map<Integer, String> rowMap, int totalNum) {}

    /**
     * 读sheet后回调
     *
     * @param sheetNo
     */
    default void afterReadSheet(int sheetNo) {}
}
