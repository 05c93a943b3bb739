package com.quatedex.duceap.commons.util;

import cn.hutool.core.util.NumberUtil;

/**
 * 自定义Number工具类。
 */
public class NumberUtils extends NumberUtil {
}
