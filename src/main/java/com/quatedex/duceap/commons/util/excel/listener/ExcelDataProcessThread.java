/*
 * Task that runs a row processor over one slice of rows and adds each non-null result to a shared
 * list. Null results, meaning filtered or duplicate rows, are dropped. A failure is logged and
 * rethrown as an ApplicationException, so it surfaces through the task's Future. The latch is
 * counted down whether or not the slice succeeds, which lets the waiting caller move on. It is
 * submitted to an executor as a task, so run executes on a pool thread.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.excel.handler.ExcelDataProcessor;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelDataProcessThread<IN, OUT> extends Thread {
    public static Logger logger = LoggerFactory.getLogger(ExcelDataProcessHandler.class);
    private CountDownLatch countDownLatch;
    //要处理的数据
    private List<IN> data;
    //处理器
    private ExcelDataProcessor<IN, OUT> processor;
    //存放数据
    private List<OUT> results;

    /**
     * The setters must all be called before run; the latch is the only optional one.
     */
    @Override
    public void run() {
        try {
            //线程处理数据
            this.data.forEach(row -> {
                OUT result = processor.process(row);
                if (result != null) {
                    this.results.add(result);
                }
            });
        } catch (Exception e) {
            logger.error("解析excel数据出错！", e);
            throw new ApplicationException("解析excel数据出错！", e);
        } finally {
            // Counting down in finally keeps the caller's await from hanging when the slice fails.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public void setData(List<IN> data) {
        this.data = data;
    }

    public void setProcessor(ExcelDataProcessor<IN, OUT> processor) {
        this.processor = processor;
    }

    public void setResults(List<OUT> results) {
        this.results = results;
    }
}
