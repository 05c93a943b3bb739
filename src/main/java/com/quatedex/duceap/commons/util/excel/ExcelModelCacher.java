/*
 * Builds ExcelModelAnnotation for a model class once and serves it from a static map afterwards.
 * The first call for a class reads its class annotations and the annotations of every field that
 * ReflectUtil finds. It stores each under its annotation type name, then publishes the result.
 */
package com.quatedex.duceap.commons.util.excel;

import cn.hutool.core.util.ReflectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExcelModelCacher {
    
    private static final Map<String, ExcelModelAnnotation> classMap = new ConcurrentHashMap<>();
    
    public static ExcelModelAnnotation getExcelModelAnnotation(Class<?> excelModel) {
        ExcelModelAnnotation anno = classMap.get(excelModel.getName());
        if (null == anno) {
            // The lock is the Class object itself, so builds for one model run one at a time while
            // other classes proceed.
            synchronized (excelModel) {
                anno = new ExcelModelAnnotation();
                Annotation[] annotations = excelModel.getAnnotations();
                for (Annotation annotation : annotations) {
                    // getAnnotations also returns @Inherited annotations from superclasses, so
                    // those land in the class map too.
                    anno.getClassAnnotationMap().put(annotation.annotationType().getName(), excelModel.getAnnotation(annotation.annotationType()));
                }
                // Covers the fields declared on this class and its superclasses. A field without
                // annotations still gets an empty map.
                Field[] fields = ReflectUtil.getFields(excelModel);
                for (Field field : fields) {
                    Map<String, Annotation> fieldAnnotationMap = new ConcurrentHashMap<>();
                    annotations = field.getAnnotations();
                    for (Annotation annotation : annotations) {
                        fieldAnnotationMap.put(annotation.annotationType().getName(), field.getAnnotation(annotation.annotationType()));
                    }
                    anno.getFieldAnnotationMap().put(field, fieldAnnotationMap);
                }
                // Published only after both maps are filled, so readers of classMap never get a
                // half-built entry.
                classMap.put(excelModel.getName(), anno);
            }
        }
        return anno;
    }
}
