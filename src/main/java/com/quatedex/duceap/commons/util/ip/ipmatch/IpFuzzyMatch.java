/*
 * Turns a wildcard IPv4 pattern into one numeric range when it is built, then tests addresses
 * against it. Each * becomes 0 for the lower bound and 255 for the upper bound, both converted
 * with IpUtils.ip2Long. isMatch converts the candidate the same way and checks that it lies
 * between the bounds, ends included.
 */
package com.quatedex.duceap.commons.util.ip.ipmatch;

import com.quatedex.duceap.commons.util.ip.IpUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @describe 模糊IP实现类
 */
class IpFuzzyMatch implements IpMatch {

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
     * 构造同时解析Ip数据的区间值
     *
     * @param fuzzyIp * 代表一个通配符，例如：192.*.1.*
     */
    public IpFuzzyMatch(String fuzzyIp) {
        // 传入数据为空时区间置为0
        if (StringUtils.isBlank(fuzzyIp)) {
            // A blank pattern leaves the range [0,0], so only an address that ip2Long maps to 0
            // can match.
            this.minValue = 0;
            this.maxValue = 0;
            log.warn("传入IP为空！");
            return;
        }

        this.minValue = IpUtils.ip2Long(StringUtils.replace(fuzzyIp, "*", "0"));//最小区间，替换*通配符为0
        this.maxValue = IpUtils.ip2Long(StringUtils.replace(fuzzyIp, "*", "255"));//最大区间，替换*通配符为255

    }

    /**
     * 校验IP
     *
     * @param ip
     * @return
     */
    @Override
    public boolean isMatch(String ip) {
        // A blank candidate is rejected before conversion, so ip2Long never sees it.
        if (StringUtils.isBlank(ip)) {
            // 如果目标ip为空, 返回false
            return false;
        }
        // 转换ip值
        long ipValue = IpUtils.ip2Long(ip);
        if (minValue <= ipValue && maxValue >= ipValue) {
            // 在ip区间内, 返回true
            return true;
        }
        // 不在ip区间内, 返回false
        return false;
    }
}
