/*
 * Reads the id, parent id and tree-node flag straight from TreeNodeVo, so TreeNodeGenerator skips
 * any item whose flag is false.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.TreeNodeVo;

public class TreeNodeVoItemResolver implements ITreeNodeItemResolver<TreeNodeVo> {
    /**
     * 根Id值
     * 如果根Id值存在, 那么仅生成根Id的子树, 否则生成所有的树, 默认生成所有的树.
     */
    private String rootNodeId = null;

    /**
     * Leaves rootNodeId null, so every tree is generated.
     */
    public TreeNodeVoItemResolver() {
    }

    public TreeNodeVoItemResolver(String rootNodeId) {
        this.rootNodeId = rootNodeId;
    }

    @Override
    public String getId(TreeNodeVo treeNodeVo) {
        return treeNodeVo.getValue();
    }

    @Override
    public String getPid(TreeNodeVo treeNodeVo) {
        return treeNodeVo.getPid();
    }

    @Override
    public String getRootNodeId() {
        return this.rootNodeId;
    }

    @Override
    public boolean isTreeNode(TreeNodeVo treeNodeVo) {
        return treeNodeVo.isTreeNode();
    }
}
