/*
 * Single-method converter from an IN value to OUT.
 */
package com.quatedex.duceap.commons.util.excel.handler;

public interface ExcelDataProcessor<IN, OUT> {
    OUT process(IN in);
}
