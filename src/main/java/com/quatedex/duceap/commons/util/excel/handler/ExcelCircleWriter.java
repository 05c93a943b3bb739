/*
 * Callback receiving one list of rows per write call.
 */
package com.quatedex.duceap.commons.util.excel.handler;

import java.util.List;

/**
 * 循环写导出excel
 */
public interface ExcelCircleWriter<T> {
    void write(List<T> data);
}
