package com.quatedex.duceap.commons.util.spi;

import com.quatedex.duceap.base.annotations.spi.SPI;
import com.fasterxml.jackson.databind.JsonSerializer;

/**
 * Json序列化拓展接口
 *
 */
@SPI
public interface JsonSerializerProvider<Annon, T> {

    /**
     * 创建序列化器
     * @param annon 注解
     * @return 序列化器
     */
    JsonSerializer<T> createSerializer(Annon annon);

    /**
     * 注解
     * @return 注解类对象
     */
    Class getAnnotation();
}
