package com.quatedex.duceap.commons.util.tree;

/**
 * Tree节点解析器接口
 *
 */
public interface ITreeNodeItemResolver<T> {
    /**
     * 解析获取Id值
     *
     * @param item Tree节点值或者其encode
     * @return id值
     */
    String getId(T item);

    /**
     * 解析获取pid值
     *
     * @param item Tree节点值或者其encode
     */
    String getPid(T item);

    /**
     * 获取根节点Id
     *
     * @return 根节点Id
     */
    String getRootNodeId();

    /**
     * 是否是树节点
     *
     * @param item Tree节点值或者其encode
     */
    boolean isTreeNode(T item);
}
