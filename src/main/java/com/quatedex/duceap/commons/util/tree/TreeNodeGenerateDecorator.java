/*
 * Wraps an ITreeNodeGenerator and turns the TreeNode collection it returns into nested lists of
 * maps. Each node's item is flattened by TreeNodeUtils.describe, and children are converted
 * recursively into a "children" entry, with an optional depth limit after which an empty list
 * marks children still to be loaded. generateTree always generates first and then converts;
 * toTreeMapList can also be called on an already built collection.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.TreeNode;
import com.quatedex.duceap.commons.util.collections.CollectionUtils;
import lombok.AllArgsConstructor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 树节点生成装饰器<p>
 * 目前只支持序列化为List集合<p>
 *
 */
@AllArgsConstructor
public class TreeNodeGenerateDecorator {
    /**
     * 树节点生成器
     */
    public ITreeNodeGenerator treeNodeGenerator;

    /**
     * 生成树结构
     *
     * @param items List<T> items
     * @param treeNodeItemResolver 树节点解析器
     * @param <T> 树节点类型
     */
    public <T>  List<Map<String, Object>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver){
        Collection<TreeNode<T>> trees = treeNodeGenerator.generateTree(items, treeNodeItemResolver);
        // -1 means no depth limit.
        return toTreeMapList(trees, -1);
    }

    /**
     * 生成树结构
     * <p>当 level 不为 -1 时, 仅生成level层以内的子节点结构, 第level层有子节点时其children置为空集合</p>
     * <p>当 level 为 -1 时, 生成所有的树结构</p>
     *
     * @param items List<T> items
     * @param treeNodeItemResolver 树节点解析器
     * @param level 生成的层级
     * @param <T> 树节点类型
     */
    public <T>  List<Map<String, Object>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver, int level){
        Collection<TreeNode<T>> trees = treeNodeGenerator.generateTree(items, treeNodeItemResolver);
        return toTreeMapList(trees, level);
    }

    /**
     * 转为树形结构的Map集合列表
     */
    public <T> List<Map<String, Object>> toTreeMapList(Collection<TreeNode<T>> treeList, int level){
        return toTreeMapList(treeList, level, 0);
    }

    /**
     * 转为树形结构的Map集合列表
     */
    private <T> List<Map<String, Object>> toTreeMapList(Collection<TreeNode<T>> treeList, int level, int currLevel) {
        List<Map<String, Object>> listNode = new ArrayList<>();
        // 遍历当前节点
        Iterator<TreeNode<T>> it = treeList.iterator();
        while (it.hasNext()) {
            TreeNode<T> treeNode = it.next();
            // describe returns Map items themselves, so the children entry put below is written
            // into the caller's own map items.
            Map<String, Object> map = TreeNodeUtils.describe(treeNode.getTreeNode());
            // Nodes without children get no children key at all.
            if (CollectionUtils.isNotEmpty(treeNode.getChildren())) {
                // Only the first child is checked: if it is a TreeNode the whole list is treated
                // as nested nodes, otherwise, as with the ReferenceChildren from the reference
                // generator, the list is placed in the map unchanged.
                if (treeNode.getChildren().get(0) instanceof TreeNode) {
                    // TreeNode的子节点结构存在
                    if (level != -1) {
                        // Example with level 1: top nodes at currLevel 0 get converted children at
                        // currLevel 1; those have level equal to currLevel, so any grandchildren
                        // become an empty list. A level below -1, such as -2, matches neither
                        // branch, so no children key is written.
                        if (level > currLevel) {
                            // level生效
                            map.put("children", toTreeMapList(treeNode.getChildren(), level, currLevel + 1));
                        } else if (level == currLevel) {
                            // 加载懒加载, 置为空集合
                            if (CollectionUtils.isNotEmpty(treeNode.getChildren())){
                                map.put("children", new ArrayList<>());
                            }
                        }
                    } else {
                        // 直接生成子集合
                        map.put("children", toTreeMapList(treeNode.getChildren(), level, currLevel));
                    }
                } else {
                    // 目前暂时仅考虑到TreeNode和当前实体的集合
                    map.put("children", treeNode.getChildren());
                }

            }
            listNode.add(map);
        }
        return listNode;
    }
}
