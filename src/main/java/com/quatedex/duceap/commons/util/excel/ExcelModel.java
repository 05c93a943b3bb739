/*
 * Base for row records: it holds a row index and per-property error messages. Both fields carry
 * @ExcelIgnore so EasyExcel does not map them to columns.
 */
package com.quatedex.duceap.commons.util.excel;

import com.alibaba.excel.annotation.ExcelIgnore;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Excel记录对象
 *
 */
public class ExcelModel implements Comparable<ExcelModel>, Serializable {

    @ExcelIgnore
    private Integer rowIndex;

    @ExcelIgnore
    private Map<String, String> invalidMsg = new ConcurrentHashMap<>();

    /**
     * True once any message was added for the property, even an empty one.
     */
    public Boolean isInvalidField(String property) {
        return invalidMsg.containsKey(property);
    }

    public Map<String, String> getInvalidMsg() {
        return invalidMsg;
    }

    /**
     * A second message for the same property replaces the first; ConcurrentHashMap rejects null
     * keys and values.
     */
    public void addInvalidMsg(String property, String message) {
        this.invalidMsg.put(property, message);
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }

    @Override
    public int compareTo(ExcelModel o) {
        // Orders ascending by row, e.g. 5 against 3 gives 2; both indexes must be set, or unboxing
        // throws.
        return this.rowIndex - o.getRowIndex();
    }
}
