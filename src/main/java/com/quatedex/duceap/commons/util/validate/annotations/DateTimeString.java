/*
 * Declares a runtime constraint, checked by DateTimeStringValidator, that a string fits a
 * fixed-width date-time pattern.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.DateTimeStringValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 日期时间字符串格式验证
 */
@Constraint(validatedBy = DateTimeStringValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DateTimeString {

    // The value's length must equal this pattern's length. Only the positions of yyyy, MM, dd, HH,
    // mm and ss are checked, so the default expects 14 characters.
    String formatStr() default "yyyyMMddHHmmss";

    String message() default "日期格式不正确！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
