/*
 * Declares a runtime constraint on numeric strings, checked by NumberValidator. It has inclusive
 * bounds and a type that chooses integer or decimal parsing.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.enums.NumberTypeEnum;
import com.quatedex.duceap.commons.util.validate.validator.NumberValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Constraint(validatedBy = NumberValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Number {

    // Both bounds are inclusive and compared as doubles. The defaults allow up to nine digits
    // either side of zero.
    double max() default 999999999.0;
    double min() default -999999999.0;
    // LONG, the default, also rejects any decimal point, so "2.0" fails unless DOUBLE is chosen.
    NumberTypeEnum type() default NumberTypeEnum.LONG;
    String message() default "数字格式不正确！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
