package com.quatedex.duceap.commons.util.poi.excel.sax;

/**
 * Excel SAX方式读取工具类
 */
public class ExcelSaxUtil extends cn.hutool.poi.excel.sax.ExcelSaxUtil {

}
