package com.quatedex.duceap.commons.util.validate.annotations;

import com.quatedex.duceap.commons.util.validate.validator.GBKSizeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Length constraint counted in GBK bytes. Blank values pass.
 */
@Constraint(validatedBy = GBKSizeValidator.class)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface GBKSize {

    // Inclusive bounds in GBK bytes; zero or less is not enforced.
    int min() default 0;
    int max() default 0;
    String message() default "长度不正确！";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
