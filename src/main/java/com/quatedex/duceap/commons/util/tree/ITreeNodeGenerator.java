package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.TreeNode;

import java.util.Collection;
import java.util.List;

/**
 * Turns a flat item list into TreeNode structures. The resolver supplies each item's id and parent
 * id.
 */
public interface ITreeNodeGenerator {

    /**
     * 生成树形结构
     * @param items 树节点元素项列表
     * @param treeNodeItemResolver 树节点解析器
     * @param <T> 树节点类型
     * @return 树节点结构 {@link TreeNode}
     */
    <T> Collection<TreeNode<T>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver);
}
