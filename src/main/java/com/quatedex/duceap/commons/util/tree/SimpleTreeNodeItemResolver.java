/*
 * Resolves ids and parent ids of any item by property name: Map items are read by key, other
 * objects through BeanUtils.getProperty, and the value is turned into a String with toString.
 * Every item is treated as a tree node, and an optional root id makes TreeNodeGenerator return
 * only that subtree.
 */
package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.commons.util.bean.BeanUtils;
import com.quatedex.duceap.commons.util.exceptions.BeanCopyException;

import java.util.Map;

public class SimpleTreeNodeItemResolver implements ITreeNodeItemResolver {
    private String idName;
    private String pidName;
    /**
     * 根Id值
     * 如果根Id值存在, 那么仅生成根Id的子树, 否则生成所有的树, 默认生成所有的树.
     */
    private String rootNodeId = null;

    public SimpleTreeNodeItemResolver(String idName, String pidName, String rootNodeId) {
        this.idName = idName;
        this.pidName = pidName;
        this.rootNodeId = rootNodeId;

    }

    public SimpleTreeNodeItemResolver(String idName, String pidName) {
        this.idName = idName;
        this.pidName = pidName;
    }

    @Override
    public String getId(Object item) {
        Object obj = null;
        // A missing key or a null value yields a null id; in TreeNodeGenerator all such items
        // share the null map key, so only the last one is kept.
        if(item instanceof Map){
            obj = ((Map) item).get(idName);
        }else{
            try {
                // Any failure reading the property is rethrown as BeanCopyException with the
                // original cause attached.
                obj = BeanUtils.getProperty(item, idName);
            } catch (Exception e) {
                throw new BeanCopyException("获取ID值异常", e);
            }
        }
        // Integer 5 and Long 5 both become "5", so ids and parent ids of different number types
        // still match as map keys.
        return obj != null ? obj.toString() : null;
    }

    @Override
    public String getPid(Object item) {
        Object obj = null;
        if(item instanceof Map){
            obj = ((Map) item).get(pidName);
        }else{
            try {
                obj = BeanUtils.getProperty(item, pidName);
            } catch (Exception e) {
                throw new BeanCopyException("获取ID值异常", e);
            }
        }
        return obj != null ? obj.toString() : null;
    }

    @Override
    public String getRootNodeId() {
        return  this.rootNodeId;
    }

    @Override
    public boolean isTreeNode(Object item) {
        return true;
    }
}
