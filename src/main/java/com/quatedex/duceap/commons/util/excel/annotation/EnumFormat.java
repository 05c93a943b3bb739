/*
 * Runtime field marker for enum conversion of Excel cells.
 */
package com.quatedex.duceap.commons.util.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 解析Excel枚举转换注解
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface EnumFormat {

    // Empty by default, like split.
    String value() default "";

    String split() default "";
}
