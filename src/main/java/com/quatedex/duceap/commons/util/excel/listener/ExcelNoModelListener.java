/*
 * Listener for sheets read without a model class, where each row maps a column index to its cell
 * text.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;

import java.util.Map;

public class ExcelNoModelListener extends ExcelDataListener<Map<Integer, String>,Map<Integer, String>> {

	public ExcelNoModelListener(ExcelHandler<Map<Integer, String>> handler) {
		super(handler);
	}
	
	@Override
	protected Map<Integer, String> preProcessRow(Map<Integer, String> row) {
		return row;
	}
	
	/**
	 * property must be a decimal column index such as "3"; other text throws
	 * NumberFormatException, and an absent column gives null.
	 */
	@Override
	protected Object getPropertyValue(Map<Integer, String> row, String property) {
		return row.get(Integer.parseInt(property));
		
	}
}
