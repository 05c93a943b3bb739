/*
 * Resolves TreeNodeVo items using the value as the id and deriving the parent id from that value
 * and the segment rule through DeptTreeUtils.calculateParentId, so items need no stored parent
 * field. Every item counts as a tree node.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.base.entity.tree.TreeNodeVo;
import com.quatedex.duceap.commons.util.DeptTreeUtils;

/**
 * 基于指定层级的树节点解析
 *
 */
public class SegmentRuleTreeNodeItemResolver implements ITreeNodeItemResolver<TreeNodeVo> {

    private String segmentRule;
    private String rootNodeId;

    public SegmentRuleTreeNodeItemResolver(String segmentRule) {
        this.segmentRule = segmentRule;
    }

    /**
     * With the one-argument constructor rootNodeId stays null, which makes TreeNodeGenerator
     * return every root instead of one subtree.
     */
    public SegmentRuleTreeNodeItemResolver(String segmentRule, String rootNodeId) {
        this(segmentRule);
        this.rootNodeId = rootNodeId;
    }

    @Override
    public String getId(TreeNodeVo item) {
        return item.getValue();
    }

    @Override
    public String getPid(TreeNodeVo item) {
        // Parent ids are computed on each call, so changing the rule through setSegmentRule
        // changes the parents found for later calls.
        return DeptTreeUtils.calculateParentId(item.getValue(), segmentRule);
    }

    @Override
    public String getRootNodeId() {
        return this.rootNodeId;
    }

    public String getSegmentRule() {
        return segmentRule;
    }

    public void setSegmentRule(String segmentRule) {
        this.segmentRule = segmentRule;
    }

    @Override
    public boolean isTreeNode(TreeNodeVo item) {
        return true;
    }
}
