package com.quatedex.duceap.commons.util.poi.excel.style;

/**
 * 单元格样式工具类
 */
public class StyleUtil extends cn.hutool.poi.excel.style.StyleUtil {
}
