/*
 * Subclasses implement applyData and push rows through write, which hands each list to the writer
 * given by setWriter.
 */
package com.quatedex.duceap.commons.util.excel.handler;

import java.util.List;

public abstract class ExcelWriteHandler<T> {

    private ExcelCircleWriter<T> writer;

    /**
     * setWriter must run first, since writer is used directly.
     */
    public void write(List<T> data) {
        writer.write(data);
    }

    /**
     * 应用数据
     */
    public abstract void applyData();

    public void setWriter(ExcelCircleWriter<T> writer) {
        this.writer = writer;
    }
}
