/*
 * Works with fixed-width department and area codes made of digit segments, with trailing all-zero
 * segments meaning "no deeper level". It derives parent codes, strips and restores trailing zeros,
 * and treats CODE_DEPT and CODE_AREA as top nodes. calculateParentDept combines getShortDeptId and
 * calculateParentId. calculateParentId relies on getSegmentNum to check that the rule's widths add
 * up to the key length.
 */
package com.quatedex.duceap.commons.util;

import com.quatedex.duceap.commons.util.string.StringUtils;

import org.springframework.util.Assert;

/**
 * 部门ID构造类
 */
public class DeptTreeUtils {
    //字典码前缀
    public static final String CODE_DEPT_PREFIX = "01";
    //部门标识符，12位
    public static final String CODE_DEPT = CODE_DEPT_PREFIX + "0000000000";
    //地区标识符，6位
    public static final String CODE_AREA = CODE_DEPT_PREFIX + "0000";

    /**
     * 计算"上一级"ID
     *
     * @param key         待计算的原始ID
     * @param segmentRule 分段规则, 示例: 2:2:2:2:2:2 表示计算的时候分段去掉ID
     *                    比如 013001023400 ->  013001020000-》013001000000
     * @return 经过转换返回
     */
    public static String calculateParentId(String key, String segmentRule) {
        Assert.notNull(key, "键值不能为空");
        Assert.notNull(segmentRule, "分段规则不能为空");

        // Throws if the widths don't sum to key.length(). That guarantees i and j reach zero
        // together in the loop below.
        int[] segments = getSegmentNum(key, segmentRule);

        String shortKey = null;
        int i = key.length();

        int j = segments.length - 1;
        //从右向左找到第一个非全0的分段，将其置0
        while (i > 0) {
            String splitKey = StringUtils.rightPad("", segments[j], "0");
            if (!splitKey.equals(key.substring(i - segments[j], i))) {
                shortKey = key.substring(0, i - segments[j]) + splitKey
                        + key.substring(i, key.length());
                break;
            } else {
                i = i - segments[j];
                j--;
            }
        }
        return shortKey;
    }

    /**
     * 获取分段值
     */
    private static int[] getSegmentNum(String key, String segmentRule) {
        String[] segments = segmentRule.split(":");
        int[] segmentNum = new int[segments.length];
        int i = 0, checkNum = 0;
        for (String segment : segments) {
            // A non-numeric segment makes parseInt throw NumberFormatException.
            int segNum = Integer.parseInt(segment);
            segmentNum[i] = segNum;
            checkNum += segNum;
            i++;
        }

        //检查长度规则是否和原值能匹配上
        if (checkNum != key.length()) {
            throw new IllegalArgumentException("分段规则[" + segmentRule + "]长度和原值[" + key + "]不匹配");
        }
        return segmentNum;
    }

    /**
     * 取短ID
     *
     * @param key 原始key
     * @return 不带尾部000的即短ID
     */
    public static String getShortDeptId(String key) {
        if (key == null || "".equals(key)) {
            return null;
        }
        String shortKey = null;

        //特殊字符：部门顶节点
        if (CODE_DEPT.equals(key) || CODE_AREA.equals(key)) {
            shortKey = "";
        } else {
            //每两位一段，从右向左去掉全0的分段
            for (int i = key.length() - 2; i >= 0; i = i - 2) {
                if (!"00".equals(key.substring(i, i + 2))) {
                    shortKey = key.substring(0, i + 2);
                    break;
                }
            }
        }
        return shortKey;
    }

    /**
     * 计算上级部门ID
     *
     * @param key         原始key
     * @param segmentRule 分段规则
     * @return 转换后的
     */
    public static String calculateParentDept(String key, String segmentRule) {
        if (!DeptTreeUtils.CODE_DEPT.equals(key)
                && !DeptTreeUtils.CODE_AREA.equals(key)) {
            String shortId = DeptTreeUtils.getShortDeptId(key);
            // A two-digit short ID other than the prefix, such as "020000000000", is a first-level
            // node. Its parent is the prefix padded to the key's length, "010000000000".
            if (shortId.length() == 2 && !CODE_DEPT_PREFIX.equals(shortId)) {
                return StringUtils.rightPad(CODE_DEPT_PREFIX, key.length(), "0");
            } else {
                return DeptTreeUtils.calculateParentId(key, segmentRule);
            }
        }
        // Top nodes have no parent, so null is returned for them.
        return null;
    }


    /**
     * 通过短号计算长号
     * @param shortKey 短号
     * @return 12位长号
     */
    public static String  calculateLongKey(String shortKey) {
        String longkey=null;
        //特殊字符：部门顶节点
        if (shortKey.equals("")||shortKey.equals(CODE_DEPT_PREFIX)){
            shortKey = CODE_DEPT_PREFIX;
            longkey = shortKey+"000000000000";
            return  longkey.substring(0,12);
        }
        // Appends twelve zeros and keeps the first twelve characters. For example, "0130" gives
        // "013000000000"; longer inputs are truncated. An empty key or the prefix alone yields
        // "010000000000".
        longkey= shortKey+"000000000000";
        return longkey.substring(0,12);
    }
}
