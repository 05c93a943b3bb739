package com.quatedex.duceap.commons.util.poi.excel;

/**
 * {@link Workbook}相关工具类
 *
 */
public class WorkbookUtil extends cn.hutool.poi.excel.WorkbookUtil {
}
