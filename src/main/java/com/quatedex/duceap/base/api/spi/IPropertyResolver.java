/*
 * Extension point that resolves a property value from its key.
 */
package com.quatedex.duceap.base.api.spi;

import com.quatedex.duceap.base.annotations.spi.SPI;

/**
 * 属性解析器
 */
@SPI
public interface IPropertyResolver {

    String getProperty(String key);
}
