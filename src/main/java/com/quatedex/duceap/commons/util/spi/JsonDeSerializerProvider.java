package com.quatedex.duceap.commons.util.spi;

import com.quatedex.duceap.base.annotations.spi.SPI;
import com.fasterxml.jackson.databind.JsonDeserializer;

/**
 * Json反序列化拓展接口
 *
 */
@SPI
public interface JsonDeSerializerProvider<Annon, T> {
    /**
     * 创建解码器
     * @param annon 注解
     * @return 解码器
     */
    JsonDeserializer<T> createDeSerializer(Annon annon);

    /**
     * 注解
     * @return 注解类对象
     */
    Class getAnnotation();
}
