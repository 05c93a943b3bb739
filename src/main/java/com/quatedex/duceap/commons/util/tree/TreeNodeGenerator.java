/*
 * Builds nested trees from a flat list in two passes: first each item accepted by isTreeNode is
 * wrapped in a TreeNode and keyed by its id in input order, then each node is appended to its
 * parent's children when the parent id is a key. Without a root id, every node whose parent is
 * absent becomes a result root; with a root id, only the node carrying that id is returned,
 * whether or not it has a parent.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.TreeNode;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 树形结构生成器
 *
 */
public class TreeNodeGenerator implements ITreeNodeGenerator {

    /**
     * 生成树结构并返回树形结构
     *
     * @param items List<T> items
     * @param treeNodeItemResolver 树节点解析器
     * @param <T> 树节点类型
     * @return 树形结构
     */
    @Override
    public <T> Collection<TreeNode<T>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver) {
        return generateTreeNode(items, treeNodeItemResolver);
    }

    /**
     * 生成树节点结构
     *
     * @param items List<T> items
     * @param treeNodeItemResolver 树结构解析器
     * @param <T> 树节点类型
     * @return 树形结构
     */
    private <T> List<TreeNode<T>> generateTreeNode(List<T> items, ITreeNodeItemResolver treeNodeItemResolver) {
        List<TreeNode<T>> result = new LinkedList<>();
        String rootId = treeNodeItemResolver.getRootNodeId();
        Map<String, TreeNode<T>> idMappingTree = new LinkedHashMap<>();
        TreeNode<T> treeNode ;
        // 将当前树映射到树节点结构
        for (T t : items) {
            if (!treeNodeItemResolver.isTreeNode(t)){
                continue;
            }
            treeNode = new TreeNode<>();
            treeNode.setTreeNode(t);
            // A duplicate id replaces the earlier node but keeps the first key's position, so the
            // earlier item is dropped from the tree.
            idMappingTree.put(treeNodeItemResolver.getId(t), treeNode);
        }
        // 构造树形结构
        for (TreeNode<T> node : idMappingTree.values()) {
            String pid = treeNodeItemResolver.getPid(node.getTreeNode());
            if (idMappingTree.containsKey(pid)) {
                // Children are appended in input order because the LinkedHashMap keeps that order;
                // getChildren must return a modifiable list.
                idMappingTree.get(pid).getChildren().add(node);
                // 如果生成以指定节点为根节点的树形结构
                if (StringUtils.isNotBlank(rootId) && rootId.equals(treeNodeItemResolver.getId(node.getTreeNode())) ) {
                    result.add(node);
                }
            } else {
                // 按照当前结构生成递归链式结构
                if (StringUtils.isNotBlank(rootId)) {
                    // 生成当前根节点ID子树结构
                    if (rootId.equals(treeNodeItemResolver.getId(node.getTreeNode())) ) {
                        result.add(node);
                    }
                } else {
                    result.add(node);
                }
            }
        }
        // If no item has the root id, the result is empty.
        return result;
    }
}
