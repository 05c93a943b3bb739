/*
 * Registers the commons-beanutils standard converters once per JVM, guarded by a synchronized
 * flag.
 */
package com.quatedex.duceap.commons.util.bean.convert;

import org.apache.commons.beanutils.BeanUtilsBean;

/**
 * 注册属性复制的类型转换器：空的日期、BigDecimal及包装类型复制为null，而不是报错或转为0
 */
public class ConvertRegisterHelper {

    private static boolean registered = false;

    public static synchronized void registerConverters() {
        if (!registered) {
            // The arguments mean: no exception on a failed conversion, null as the default for
            // empty values, and a default array size of 0.
            BeanUtilsBean.getInstance().getConvertUtils().register(false, true, 0);
            registered = true;
        }
    }
}
