package com.quatedex.duceap.commons.util;

import cn.hutool.core.map.MapUtil;

/**
 * Map工具类
 */
public class MapUtils extends MapUtil {
}
