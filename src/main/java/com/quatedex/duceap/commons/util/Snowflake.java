/*
 * Generates 64-bit time-ordered IDs by delegating entirely to the Hutool Snowflake base class,
 * adding only constructors.
 */
package com.quatedex.duceap.commons.util;

/**
 * 基于Twitter的Snowflake算法实现分布式高效有序ID生产黑科技(sequence)<br>
 * SnowFlake的结构如下(每部分用-分开):<br>
 * 0 - 0000000000 0000000000 0000000000 0000000000 0 - 00000 - 00000 - 000000000000 <br>
 * 1位标识，由于long基本类型在Java中是带符号的，最高位是符号位，正数是0，负数是1，所以id一般是正数，最高位是0<br>
 * 41位时间截(毫秒级)，注意，41位时间截不是存储当前时间的时间截，而是存储时间截的差值（当前时间截 -
 * 开始时间截)，结果约等于69.73年<br>
 * 10位数据机器位，可以部署在1024个节点，包括5位datacenterId和5位workerId<br>
 * 12位序列，毫秒内的计数，12位的计数顺序号支持每个节点每毫秒(同一机器，同一时间截)产生4096个ID序号<br>
 * 加起来刚好64位，为一个Long型。<br>
 */
public class Snowflake extends cn.hutool.core.lang.Snowflake {

    /**
     * Both IDs must lie within the five-bit ranges, which the base class checks.
     */
    public Snowflake(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }

    /**
     * The flag goes to the base class, which uses it to choose its clock source.
     */
    public Snowflake(long workerId, long datacenterId, boolean isUseSystemClock) {
        super(workerId, datacenterId, isUseSystemClock);
    }

}
