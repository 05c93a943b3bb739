package com.quatedex.duceap.commons.util.poi.excel;

/**
 * Excel中的图片工具类
 */
public class ExcelPicUtil extends cn.hutool.poi.excel.ExcelPicUtil {
}
