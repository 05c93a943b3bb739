/*
 * Bean Validation constraint for QQ numbers, checked by QQValidator. Besides the members the Bean
 * Validation specification requires (message, groups, payload), it has split, which lets one value
 * carry several numbers.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.QQValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * QQ number constraint. Blank values pass.
 */
@Constraint(validatedBy = QQValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QQ {

    // Shown when validation fails, unless the annotation overrides it.
    String message() default "QQ号码格式不正确！";
    // Regex for String.split. Empty checks the value as one number.
    String split() default "";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
