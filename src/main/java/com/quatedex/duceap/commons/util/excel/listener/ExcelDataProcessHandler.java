/*
 * Splits one batch of rows into slices and runs the same row processor over each slice on a fresh
 * thread pool, blocking until every slice is done. A single instance is shared, and process is
 * synchronized, so only one batch across all callers is processed at a time. The pool is wrapped
 * with TtlExecutors, so TransmittableThreadLocal values of the calling thread reach the tasks. A
 * failure in any slice is rethrown as an ApplicationException once every slice has finished.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.excel.handler.ExcelDataProcessor;
import com.quatedex.duceap.commons.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelDataProcessHandler {
    // 并行数
    private Integer parallelNum = 4;

    public static Logger logger = LoggerFactory.getLogger(ExcelDataProcessHandler.class);

    private static ExcelDataProcessHandler instance = null;

    private ExcelDataProcessHandler() {
        int procNum = Runtime.getRuntime().availableProcessors();
        if (procNum > parallelNum) {
            parallelNum = procNum;
        }
    }

    public synchronized static ExcelDataProcessHandler getInstance() {
        if (instance == null) {
            instance = new ExcelDataProcessHandler();
        }
        return instance;
    }

    /**
     * 对数据进行处理，并将处理完毕的数据放到results中
     * @param unprocessed
     * @param processor
     * @param results
     * @param <IN>
     * @param <OUT>
     */
    public synchronized <IN, OUT> void process(List<IN> unprocessed, ExcelDataProcessor<IN, OUT> processor, List<OUT> results) {
        // A new pool is built for each call and shut down in the finally block below.
        ExecutorService executorService = ThreadUtils.newExecutor(parallelNum);
        executorService = TtlExecutors.getTtlExecutorService(executorService);
        CountDownLatch countDownLatch = ThreadUtils.newCountDownLatch(parallelNum);
        // Slices are cut evenly, and the last one takes the remainder. For example, 1000 rows over
        // 8 slices gives 125 rows each. With 3 rows over 8 slices, perSize is 0, so the first
        // seven slices are empty and the last holds all 3.
        int perSize = unprocessed.size() / parallelNum;
        List<Future<?>> futures = new ArrayList<>();
        for (int i = 0; i < parallelNum; i++) {
            ExcelDataProcessThread<IN, OUT> thread = new ExcelDataProcessThread<IN, OUT>();
            int start = (i * perSize);
            int end = ((i + 1) * perSize);
            if (i == (parallelNum - 1)) {
                end = unprocessed.size();
            }
            // Slices are views of the caller's list, so that list must not change until this
            // method returns.
            thread.setData(unprocessed.subList(start, end));
            thread.setProcessor(processor);
            thread.setCountDownLatch(countDownLatch);
            // Every slice adds to the same results list, so the caller must supply a list that
            // tolerates concurrent adds.
            thread.setResults(results);
            futures.add(executorService.submit(thread));
        }
        try {
            // Each slice counts down once, in a finally block, so this wait ends even when a slice
            // fails. A failed slice then fails the whole batch.
            countDownLatch.await();
            for (Future<?> future : futures) {
                future.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new ApplicationException("解析excel数据出错！", e);
        } finally {
            executorService.shutdown();
        }
    }
}
