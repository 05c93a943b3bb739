package com.quatedex.duceap.commons.util.poi.excel;

/**
 * Excel工具类
 */
public class ExcelUtil extends cn.hutool.poi.excel.ExcelUtil {
}
