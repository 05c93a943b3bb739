/*
 * Converts dotted IPv4 text to a long by delegating to Hutool's NetUtil.
 */
package com.quatedex.duceap.commons.util.ip;

import cn.hutool.core.util.NetUtil;

/**
 * IP工具类
 */
public class IpUtils {

    /**
     * IPv4地址转换为long，格式不正确时返回0
     */
    public static long ip2Long(String ipv4) {
        return NetUtil.ipv4ToLong(ipv4);
    }
}
