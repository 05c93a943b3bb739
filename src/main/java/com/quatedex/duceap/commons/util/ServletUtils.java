package com.quatedex.duceap.commons.util;

import cn.hutool.extra.servlet.ServletUtil;

/**
 * 提供对Servlet相关操作封装
 */
public class ServletUtils extends ServletUtil {
}
