/*
 * Bean Validation constraint for resident ID numbers, checked by IdCardValidator. The message,
 * groups and payload members are the ones the Bean Validation specification requires of every
 * constraint annotation. It can be placed on fields, methods, parameters and other annotations.
 */
package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.IdCardValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Resident ID card number constraint. Blank values pass.
 */
@Constraint(validatedBy = IdCardValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IdCard {

    String message() default "身份证号码格式不正确！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
