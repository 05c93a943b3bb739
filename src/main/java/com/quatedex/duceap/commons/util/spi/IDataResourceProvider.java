package com.quatedex.duceap.commons.util.spi;

import com.quatedex.duceap.base.annotations.spi.SPI;
import com.quatedex.duceap.base.entity.metadata.MetaData;

import java.util.Map;

/**
 * 数据资源提供者
 *
 */
@SPI
public interface IDataResourceProvider {

    /**
     * 根据元数模型名称获取当前数据模型的码表
     * @param model 数据模型名称
     * @return 代码列表
     */
    Map<String, String> getCodeResource(String model);

    /**
     * 根据元数模型名称获取当前数据模型的码表关联的名称属性值
     * @param model 数据模型名称
     * @return 名称列表
     */
    Map<String, String> getCodeNameResource(String model);

    /**
     * 根据枚举类的名称获取枚举集合
     * @param enumName 枚举名称
     * @return 枚举列表
     */
    Map<String, String> getEnumResource(String enumName);

    /**
     * 根据枚举类的名称获取枚举集合关联的名称属性值
     * @param enumName 枚举名称
     * @return 名称集合
     */
    Map<String, String> getEnumNameResource(String enumName);

    /**
     * 解码
     * @param code 解码值
     * @param metaModel 元数据
     */
    Object convert(Object code, MetaData metaModel);

}
