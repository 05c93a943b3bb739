package com.quatedex.duceap.commons.util;

import cn.hutool.core.util.EscapeUtil;

/**
 * 字符转义工具集
 * <p>
 * 包括对Html、XML的转义和反转义。
 */
public class EscapeUtils extends EscapeUtil {
}
