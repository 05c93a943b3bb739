/*
 * Per-field value hook used by the convertor-based property copy.
 */
package com.quatedex.duceap.commons.util.bean;

/**
 * 设置属性的接口，可用于加密/解密操作：copyProperties方法。<br>
 */
public interface IPropertyConvertor {
    Object convert(String fieldName, Object fieldValue);

}
