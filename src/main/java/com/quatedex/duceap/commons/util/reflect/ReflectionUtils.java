/*
 * Adds a typed annotation lookup to Spring's ReflectionUtils. The lookup returns the field's
 * annotation of the given type, or null when the field does not carry it.
 */
package com.quatedex.duceap.commons.util.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public abstract class ReflectionUtils extends org.springframework.util.ReflectionUtils {

    public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationType) {
        return field.getAnnotation(annotationType);
    }
}
