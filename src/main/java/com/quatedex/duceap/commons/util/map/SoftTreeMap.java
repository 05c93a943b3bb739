/*
 * Keeps entries in a TreeMap whose values are wrapped in soft references tied to one shared
 * ReferenceQueue, so the garbage collector may clear values under memory pressure. Each wrapper
 * remembers its key. put, remove, clear and size first drain the queue and delete the entries
 * whose values were cleared. get removes a cleared entry only when it meets one. Keys stay
 * strongly held and sorted by the TreeMap.
 */
package com.quatedex.duceap.commons.util.map;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>封装 TreeMap，使其所有键/值对都设为软引用，以允许垃圾回收操作移除映射关系</p>
 *
 */
public class SoftTreeMap extends AbstractMap {

    private final Map tree;

    private final int HARD_SIZE;

    private ReferenceQueue queue = new ReferenceQueue();

    /**
     * 构造方法
     */
    public SoftTreeMap() {
        this(100);
    }

    /**
     * 构造方法
     *
     * @param size 大小
     */
    public SoftTreeMap(int size) {
        this.tree = new TreeMap();
        this.HARD_SIZE = size;
    }

    /**
     * 软引用值
     */
    private static class SoftValue extends SoftReference {
        /**
         * The key is kept here because the queue hands back only the reference, and processQueue
         * needs the key to delete the map entry.
         */
        private Object key;


        /**
         * 构造方法
         *
         * @param k  键
         * @param v  值
         * @param q  引用队列
         */
        @SuppressWarnings("unchecked")
        private SoftValue(Object k, Object v, ReferenceQueue q) {
            super(v, q);
            this.key = k;
        }
    }

    /**
     * 执行垃圾回收
     */
    public void processQueue() {
        SoftValue sv;
        // poll does not block, so the loop ends as soon as no more cleared references are waiting.
        while ((sv = (SoftValue) queue.poll()) != null) {
            tree.remove(sv.key);
        }
    }

    public Object put(Object k, Object v) {
        processQueue();
        // 值以软引用形式保存
        SoftReference previous = (SoftReference) tree.put(k, new SoftValue(k, v, queue));
        // The previous value may already have been collected, in which case null is returned even
        // though a mapping existed.
        return previous == null ? null : previous.get();
    }


    public Object remove(Object k) {
        processQueue();
        SoftReference previous = (SoftReference) tree.remove(k);
        return previous == null ? null : previous.get();
    }


    public void clear() {
        processQueue();
        tree.clear();
    }


    public int size() {
        processQueue();
        return tree.size();
    }


    /**
     * Inherited AbstractMap operations that iterate over entries also throw, since they go through
     * this method.
     */
    public Set entrySet() {
        throw new UnsupportedOperationException();
    }


    public Object get(Object k) {
        Object result = null;
        SoftReference soft_ref = (SoftReference) tree.get(k);

        if (soft_ref != null) {
            result = soft_ref.get();
            // A mapping whose value was collected is removed here and reported as absent with
            // null.
            if (result == null) {
                tree.remove(k);
            }
        }

        return result;
    }

}
