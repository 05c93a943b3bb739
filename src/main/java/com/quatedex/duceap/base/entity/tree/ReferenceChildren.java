/*
 * Tree child that holds only the id of another node.
 */
package com.quatedex.duceap.base.entity.tree;

/**
 * 以ID引用的子节点
 */
public class ReferenceChildren {

    private String id;

    public ReferenceChildren(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
