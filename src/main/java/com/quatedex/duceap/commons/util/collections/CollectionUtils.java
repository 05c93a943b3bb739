package com.quatedex.duceap.commons.util.collections;

/**
 * 集合工具类
 */
public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
}
