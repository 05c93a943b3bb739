/*
 * Declares the extension point through which an application supplies configuration values by key.
 */
package com.quatedex.duceap.base.api.config;

import com.quatedex.duceap.base.annotations.spi.SPI;

/**
 * 应用配置，由应用通过 META-INF/services 注册
 */
@SPI
public interface Configuration {

    String getConfig(String key);
}
