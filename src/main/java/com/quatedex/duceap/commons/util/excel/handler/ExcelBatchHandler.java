/*
 * ExcelHandler that also receives rows as lists, sized 1000 unless getBatchSize is overridden.
 */
package com.quatedex.duceap.commons.util.excel.handler;

import java.util.List;

/**
 * 批量覆写批处理读取excel
 *
 */
public interface ExcelBatchHandler<T> extends ExcelHandler<T> {

    default Integer getBatchSize() {
        return 1000;
    }

    void process(List<T> data);

}
