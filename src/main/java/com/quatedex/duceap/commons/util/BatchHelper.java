package com.quatedex.duceap.commons.util;

import org.apache.commons.lang.ArrayUtils;

/**
 * Classname BatchHelper
 * Description: 批次处理
 */
public class BatchHelper {
    /**
     * Description  执行批处理
     * @Param callback 回调函数
     * @return boolean 结果
     */
    public static <T> boolean execute(BatchCallback<T> callback) {
        // Stays true only if every batch returns true; an empty element array runs no batch and
        // returns true.
        boolean flag = true;
        T[] idsBatchArray = null;
        int batchCount = 0;

        //求出批处理次数
        if (callback.getElements().length % callback.batchSize() != 0) {
            batchCount = callback.getElements().length / callback.batchSize() + 1;
        } else {
            batchCount = callback.getElements().length / callback.batchSize();
        }
        //循环批处理
        for (int i = 0; i < batchCount; i++) {
            // The last batch takes whatever is left, so it may be shorter than batchSize.
            if (i == batchCount - 1) {
                idsBatchArray = (T[]) ArrayUtils.subarray(callback.getElements(), i
                        * callback.batchSize(), callback.getElements().length);
            } else {
                idsBatchArray = (T[]) ArrayUtils.subarray(callback.getElements(), i
                        * callback.batchSize(), (i + 1) * callback.batchSize());
            }
            boolean b = callback.doBatch(idsBatchArray);
            // A failed batch does not stop the loop; the remaining batches still run.
            if (!b) {
                flag = b;
            }
        }
        return flag;
    }

    /**
     * Classname BatchCallback
     * Description 回调函数
     */
    public interface BatchCallback<T> {

        /**
         * Description 获取需要批处理的数据
         * @return T[] 需要批处理的数据
         */
        T[] getElements();

        /**
         * Description 每批处理的数量
         * @return int 每批处理的数量
         */
        int batchSize();

        /**
         * Description 批处理逻辑
         * @Param elements 每批处理的数据
         * @return boolean 结果
         */
        boolean doBatch(T[] elements);
    }
}
