/*
 * Declares a runtime constraint, checked by CodeValidator. The string, or each of its split parts,
 * must be a key in the code table named by codeId.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.CodeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 字段代码验证 只验证包含在代码内
 */
@Constraint(validatedBy = CodeValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Code {

    // The validator looks this up first in ThreadLocalDataResourceHolder, then through
    // DataResourceUtils. If neither yields a table, any non-blank value fails.
    String codeId() default "";

    // This is a regular expression for String.split. Each part is looked up exactly as split,
    // without trimming.
    String split() default "";

    String message() default "代码不存在！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
