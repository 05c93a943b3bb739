/*
 * Contract shared by the IP matchers: whether one address string fits a rule.
 */
package com.quatedex.duceap.commons.util.ip.ipmatch;

/**
 * @describe IP匹配接口
 */
interface IpMatch {

    boolean isMatch(String ip);
}
