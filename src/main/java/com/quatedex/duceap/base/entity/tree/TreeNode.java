/*
 * Wraps one node value together with a raw list of children, which may mix nested TreeNode entries
 * and ReferenceChildren.
 */
package com.quatedex.duceap.base.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点，子节点为TreeNode或ReferenceChildren
 */
public class TreeNode<T> {

    private T treeNode;

    /**
     * The list is raw so both child kinds fit; getChildren hands out this live list.
     */
    private List children = new ArrayList();

    public T getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(T treeNode) {
        this.treeNode = treeNode;
    }

    public List getChildren() {
        return children;
    }

    public void addChildren(ReferenceChildren child) {
        this.children.add(child);
    }
}
