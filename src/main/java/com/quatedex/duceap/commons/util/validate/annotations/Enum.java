/*
 * Declares a runtime constraint, checked by EnumValidator. The string, or each of its split parts,
 * must be a key of the enum table named by enumName.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.EnumValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 字段代码验证 只验证包含在其中
 */
@Constraint(validatedBy = EnumValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Enum {

    // This name is looked up as "enum_" plus the name in the thread-local holder, then through
    // DataResourceUtils.
    String enumName() default "";

    // This is a regular expression passed to String.split. Parts are compared untrimmed.
    String split() default "";

    String message() default "枚举不存在！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
