/*
 * Declares a runtime Bean Validation constraint for licence-plate strings, checked by
 * CarValidator. It can be placed on fields, methods, parameters or other annotations.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.CarValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Constraint(validatedBy = CarValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Car {

    String message() default "车牌号码格式不正确！";
    // When not blank, this is a regular expression given to String.split, and each part must be a
    // plate by itself.
    String split() default "";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
