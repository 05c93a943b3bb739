package com.quatedex.duceap.commons.util;

import cn.hutool.core.convert.Convert;

/**
 * 类型转换工具集
 */
public class ConvertUtils extends Convert {
}
