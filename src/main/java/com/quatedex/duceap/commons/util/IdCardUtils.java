/*
 * Validates resident ID numbers: the length must be 15 or 18 before Hutool's IdcardUtil checks the
 * content. A null argument throws.
 */
package com.quatedex.duceap.commons.util;

import cn.hutool.core.util.IdcardUtil;

/**
 * 身份证工具类
 */
public class IdCardUtils {

    /**
     * 校验15位或18位居民身份证号码
     */
    public static boolean validateCard(String idCard) {
        return (idCard.length() == 15 || idCard.length() == 18) && IdcardUtil.isValidCard(idCard);
    }
}
