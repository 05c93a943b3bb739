package com.quatedex.duceap.commons.util;

import cn.hutool.core.text.UnicodeUtil;

/**
 * Unicode转换中文工具类
 */
public class UnicodeUtils extends UnicodeUtil {
}
