/*
 * Contract for enums that carry a stored value and a display label.
 */
package com.quatedex.duceap.base.enums;

/**
 * 带值和描述的枚举
 */
public interface ICodeEnum {

    String getValue();

    String getLabel();
}
