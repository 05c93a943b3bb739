package com.quatedex.duceap.commons.util.sql;

/**
 * SQL操作类型枚举
 */
public enum ActionEnum {
    /**
     * 对表格数据进行查询.
     */
    SELECT,
    /**
     * 插入数据
     */
    INSERT,
    /**
     * 删除数据.
     */
    DELETE,
    /**
     * 更新表格中的数据.
     */
    UPDATE,
    /**
     * 导入.
     */
    IMPORT,
    /**
     * 导出.
     */
    EXPORT,
    /**
     * 未定义操作.
     */
    UNDEFINED,
    /**
     * 创建.
     */
    CREATE,
    /**
     * 删除.
     */
    DROP,
    /**
     * 修改.
     */
    ALTER;

}
