/*
 * Field marker read at runtime by reflection, e.g. through ExcelModelCacher, for converting cell
 * codes.
 */
package com.quatedex.duceap.commons.util.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 解析Excel码值转换注解
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CodeFormat {
    /**
     * 码表ID
     *
     * @return
     */
    String value() default "";

    // Empty by default; ExcelMetaData has a split property of the same name.
    String split() default "";
}
