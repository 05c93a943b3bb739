/*
 * EasyExcel cell handler that merges vertically adjacent data cells with equal original values in
 * the chosen columns. After each cell it compares the row with the last data row and value
 * remembered for that column. When the row directly follows and the value matches, merge widens
 * the existing region or creates a new one. State lives in the handler instance, and only row
 * minus one is compared, so rows must arrive in ascending order to merge.
 */
package com.quatedex.duceap.commons.util.excel.merge;

import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 单元格合并处理器：指定列中，连续数据行的相同值合并为一个单元格，标题行不参与合并
 */
public class CellMergeWriteHandler implements CellWriteHandler {

    private final Set<Integer> columns;

    /**
     * 每列上一个数据行的行号和值
     */
    private final Map<Integer, Integer> lastRows = new HashMap<>();

    private final Map<Integer, Object> lastValues = new HashMap<>();

    public CellMergeWriteHandler(Set<Integer> columns) {
        this.columns = columns;
    }

    @Override
    public void afterCellDispose(CellWriteHandlerContext context) {
        Integer column = context.getColumnIndex();
        // Header cells and untracked columns return before any state is updated, so a header never
        // starts a run.
        if (Boolean.TRUE.equals(context.getHead()) || !columns.contains(column)) {
            return;
        }
        int rowIndex = context.getRowIndex();
        Object value = context.getOriginalValue();
        // Example: values A, A, B in rows 1 to 3 of a tracked column merge rows 1 and 2; row 3
        // only replaces the remembered value.
        if (Objects.equals(lastRows.get(column), rowIndex - 1) && Objects.equals(lastValues.get(column), value)) {
            merge(context.getWriteSheetHolder().getSheet(), rowIndex, column);
        }
        lastRows.put(column, rowIndex);
        lastValues.put(column, value);
    }

    /**
     * 将当前行并入上一行所在的合并区域
     */
    private void merge(Sheet sheet, int rowIndex, int column) {
        int firstRow = rowIndex - 1;
        List<CellRangeAddress> regions = sheet.getMergedRegions();
        // Searches the newest regions first for one that covers the previous row. Removing and
        // re-adding that region widens a run, say rows 1-2 to 1-3, instead of adding an
        // overlapping region, which POI's addMergedRegion rejects.
        for (int i = regions.size() - 1; i >= 0; i--) {
            if (regions.get(i).isInRange(rowIndex - 1, column)) {
                firstRow = regions.get(i).getFirstRow();
                sheet.removeMergedRegion(i);
                break;
            }
        }
        sheet.addMergedRegion(new CellRangeAddress(firstRow, rowIndex, column, column));
    }
}
