/*
 * Builds an inclusive numeric range from two addresses joined by a hyphen and tests addresses
 * against it through IpUtils.ip2Long. A blank or malformed range collapses to [0,0].
 */
package com.quatedex.duceap.commons.util.ip.ipmatch;

import com.quatedex.duceap.commons.util.ip.IpUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IpZoneMatch implements IpMatch {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * 最小IP区间值
     */
    private long minValue;

    /**
     * 最大IP区间值
     */
    private long maxValue;

    /**
     * 只提供有参构造方法
     * <p>
     * 构造同时解析Ip数据的区间值，区间包括两端的值
     *
     * @param zoneIp 用-隔开的IP区间
     */
    public IpZoneMatch(String zoneIp) {
        // 传入数据为空时区间置为0
        if (StringUtils.isBlank(zoneIp)) {
            this.minValue = 0;
            this.maxValue = 0;
            log.warn("传入IP为空！");
        } else {
            String[] ips = zoneIp.split("-");
            if (ips.length != 2) {
                this.minValue = 0;
                this.maxValue = 0;
                log.warn("传入IP区间非法，请用-隔开");
                return;
            }
            // The bounds are not reordered, so if the first address converts higher than the
            // second, no address can satisfy both comparisons in isMatch.
            this.minValue = IpUtils.ip2Long(ips[0]);
            this.maxValue = IpUtils.ip2Long(ips[1]);
        }
    }


    /**
     * 校验IP
     *
     * @param ip
     * @return
     */
    @Override
    public boolean isMatch(String ip) {
        if (StringUtils.isBlank(ip)) {
            // 如果目标ip为空, 返回false
            return false;
        }
        // 转换ip值
        long ipValue = IpUtils.ip2Long(ip);
        // Both ends are inclusive, so the two addresses named in the range match themselves.
        if (minValue <= ipValue && maxValue >= ipValue) {
            // 在ip区间内, 返回true
            return true;
        }
        // 不在ip区间内, 返回false
        return false;
    }
}
