package com.quatedex.duceap.commons.util;

import cn.hutool.core.util.NetUtil;

/**
 * Java网络相关工具类
 */
public class NetUtils extends NetUtil {
}
