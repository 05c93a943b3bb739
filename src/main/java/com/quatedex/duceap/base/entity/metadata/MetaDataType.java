/*
 * Kinds of field decoding that MetaData's type can name.
 */
package com.quatedex.duceap.base.entity.metadata;

/**
 * 元数据类型
 */
public enum MetaDataType {
    CODE,
    ENUM,
    DATE
}
