package com.quatedex.duceap.commons.util.regex;

/**
 * 常用正则表达式池 (指的是缓存Pattern)
 */
public class PatternPool extends cn.hutool.core.lang.PatternPool {

}
