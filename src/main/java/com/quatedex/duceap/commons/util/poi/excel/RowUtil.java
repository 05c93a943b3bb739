package com.quatedex.duceap.commons.util.poi.excel;

/**
 * {@link Row}行操作工具类
 */
public class RowUtil extends cn.hutool.poi.excel.RowUtil {
}
