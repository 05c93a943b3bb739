/*
 * Builds a flat, reference-style tree: each item becomes a TreeNode keyed by its resolved id, and
 * each node whose parent id is also a key gets a ReferenceChildren holding its own id added to
 * that parent. Every node is returned, roots and children alike, so children are linked by id
 * rather than nested.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.ReferenceChildren;
import com.quatedex.duceap.base.entity.tree.TreeNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引用树节点生成器
 *
 */
public class ReferenceTreeNodeGenerator implements ITreeNodeGenerator {
    @Override
    public <T> Collection<TreeNode<T>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeIdResolver) {
        // Items sharing an id overwrite each other in the HashMap, so only the last survives, and
        // the returned order follows HashMap iteration rather than input order.
        Map<String, TreeNode<T>> treeMap = toTreeMap(items, treeNodeIdResolver);
        // 构造引用树
        for (TreeNode<T> treeNode : treeMap.values()) {
            String pid = treeNodeIdResolver.getPid(treeNode.getTreeNode());
            // A null parent id, or one that matches no item, leaves the node without a parent
            // link.
            if (treeMap.containsKey(pid)) {
                String id = treeNodeIdResolver.getId(treeNode.getTreeNode());
                treeMap.get(pid).addChildren(new ReferenceChildren(id));
            }
        }
        return treeMap.values();
    }

    private <T> Map<String, TreeNode<T>> toTreeMap(List<T> items, ITreeNodeItemResolver<T> treeNodeIdResolver) {
        Map<String, TreeNode<T>> treeMap = new HashMap<>();
        TreeNode<T> treeNode;
        for (T t : items) {
            treeNode = new TreeNode<>();
            treeNode.setTreeNode(t);
            treeMap.put(treeNodeIdResolver.getId(t), treeNode);
        }
        return treeMap;
    }
}
