/*
 * Holder for a model's reflected annotations: class-level ones, and per field its own set, each
 * keyed by annotation type name.
 */
package com.quatedex.duceap.commons.util.excel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExcelModelAnnotation {
    /**
     * Annotation type name to the class's instance of it.
     */
    private Map<String, Annotation> classAnnotationMap = new ConcurrentHashMap<>();

    /**
     * Field to its own type-name map, which may be empty.
     */
    private Map<Field, Map<String, Annotation>> fieldAnnotationMap = new ConcurrentHashMap<>();

    public Map<String, Annotation> getClassAnnotationMap() {
        return classAnnotationMap;
    }

    public void setClassAnnotationMap(Map<String, Annotation> classAnnotationMap) {
        this.classAnnotationMap = classAnnotationMap;
    }

    public Map<Field, Map<String, Annotation>> getFieldAnnotationMap() {
        return fieldAnnotationMap;
    }

    public void setFieldAnnotationMap(Map<Field, Map<String, Annotation>> fieldAnnotationMap) {
        this.fieldAnnotationMap = fieldAnnotationMap;
    }
}
