/*
 * Flat tree node record that holds a value and its parent id (pid), and is marked as a tree node
 * by default.
 */
package com.quatedex.duceap.base.entity.tree;

/**
 * 树节点值对象
 */
public class TreeNodeVo {

    private String value;

    private String pid;

    /**
     * Starts true, so a new instance counts as a tree node until it is set otherwise.
     */
    private boolean treeNode = true;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isTreeNode() {
        return treeNode;
    }

    public void setTreeNode(boolean treeNode) {
        this.treeNode = treeNode;
    }
}
