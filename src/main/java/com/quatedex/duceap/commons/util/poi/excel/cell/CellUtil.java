package com.quatedex.duceap.commons.util.poi.excel.cell;

/**
 * {@link Cell}工具类封装
 */
public class CellUtil extends cn.hutool.poi.excel.cell.CellUtil {
}
