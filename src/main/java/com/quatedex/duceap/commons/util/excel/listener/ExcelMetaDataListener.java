/*
 * Reads sheets as raw maps from column index to cell text and turns each row into a map from
 * metadata name to text before the base listener's conversion, filtering and validation. Only
 * metadata with a non-blank format is registered as a converter, so columns whose format is blank
 * are copied but never converted. Each output row also carries its row number under the
 * "_row_index" key.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.quatedex.duceap.commons.util.excel.ExcelMetaData;
import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelMetaDataListener extends ExcelDataListener<Map<Integer, String>, Map<String, String>> {

    // 元数据集合
    private List<? extends ExcelMetaData> metaData = new ArrayList<>();

    public static final String ROW_INDEX = "_row_index";

    public ExcelMetaDataListener(ExcelHandler<Map<String, String>> handler, List<? extends ExcelMetaData> metaData) {
        super(handler);
        this.metaData = metaData;
        // Registration happens in the constructor, before any row is read, which is what the
        // worker threads rely on.
        this.metaData.forEach(meta -> {
            if (StringUtils.isNotBlank(meta.getFormat())) {
                addConvertor(meta);
            }
        });
    }

    /**
     * 将Excel读出的行数据转换为以元数据的name为key的行数据
     * @param row
     * @return
     */
    @Override
    protected Map<String, String> preProcessRow(Map<Integer, String> row) {
        Map<String, String> result = new HashMap<>();
        int len = metaData.size();
        for (int i = 0; i < len; i++) {
            ExcelMetaData meta = metaData.get(i);
            // Cells absent from the row map, such as empty cells, become "" rather than null.
            String value = row.get(meta.getIndex());
            result.put(meta.getName(), value == null ? "" : value);
        }
        // Copies the number that invoke stored under key -1, so it survives the change of keys.
        result.put(ROW_INDEX, row.get(ExcelDataListener.COLUMN_ROW_INDEX));
        return result;
    }
}
