/*
 * Builds a two-tier executor in which a fixed pool of corePoolSize threads takes tasks directly
 * and hands any task it cannot start at once to a second pool. That second pool has
 * maxPoolRunningSize minus corePoolSize threads, an unbounded queue and an idle timeout. The
 * caller only receives the first pool; the second is reached only through its rejection handler.
 * Both pools name their threads through the same factory type, each with its own pool number.
 */
package com.rallenia.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类，可以实现对线程池的核心线程数及最大线程数进行控制，超过核心线程数的线程在空闲60s后可自动销毁，以达到节约资源的目的。
 */
public class ThreadPoolHelper {

    /**
     * Uses a 60-second idle timeout for the overflow pool's threads.
     */
    public static ExecutorService newInstance(int corePoolSize, int maxPoolRunningSize, String tag) {
        return newInstance(corePoolSize, maxPoolRunningSize, 60L, TimeUnit.SECONDS, tag);
    }

    /**
     * 获取一个线程池，该线程池中直接处于运行状态核心线程数为corePoolSize,最多可同时运行的线程为maxPoolRunningSize
     *
     * @param corePoolSize          最多可同时直接执行的正常线程数
     * @param maxPoolRunningSize    最多可同时运行的线程数
     * @param keepAliveTime         超过正常线程数的空闲线程等待时间
     * @param unit                  时间单位
     * @param tag                   线程名称标记
     *
     * @return ExecutorService
     */
    public static ExecutorService newInstance(int corePoolSize, int maxPoolRunningSize, long keepAliveTime, TimeUnit unit, String tag) {
        // A SynchronousQueue holds no tasks, so once every core thread is busy a new task is
        // rejected at once instead of waiting, which sends it to the handler set below.
        ThreadPoolExecutor corePoolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.SECONDS, new SynchronousQueue<>()); //用于处理核心线程运行
        corePoolExecutor.setThreadFactory(new DefaultThreadFactory(tag));

        // Worked example: core 4, max 10 gives 6 extra threads. With max equal to core one extra
        // thread takes the overflow; if max is below core this goes negative and the next
        // constructor throws IllegalArgumentException.
        final int extraPoolRunningSize = maxPoolRunningSize - corePoolSize;
        // Core and maximum are equal whenever extra is positive, so this pool never grows past
        // extra threads and further tasks wait in the unbounded queue; Math.max keeps the maximum
        // at least 1, which the constructor requires.
        final ThreadPoolExecutor extraRunningPoolExecutor = new ThreadPoolExecutor(extraPoolRunningSize, Math.max(extraPoolRunningSize, 1), keepAliveTime, unit, new LinkedBlockingQueue<>());
        extraRunningPoolExecutor.setThreadFactory(new DefaultThreadFactory(tag));
        // Lets even this pool's core threads exit when idle; the executor throws
        // IllegalArgumentException here if keepAliveTime is zero.
        extraRunningPoolExecutor.allowCoreThreadTimeOut(true);

        corePoolExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                                                        @Override
                                                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                                            // Runs on the submitting thread; r is the core
                                                            // pool's own task wrapper, so a Future returned by
                                                            // the core pool still completes when the overflow
                                                            // pool runs it.
                                                            extraRunningPoolExecutor.submit(r);
                                                        }
                                                    }
        );
        return corePoolExecutor;
    }

    private static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Static, so every factory gets a new number; one newInstance call uses two, such as 1 and
         * 2.
         */
        static final AtomicInteger poolNumber = new AtomicInteger(1);

        final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String namePrefix;

        DefaultThreadFactory(String tag) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // With tag "net", the first thread is named "ThreadPoolHelper-net-1-thread-1".
            namePrefix = "ThreadPoolHelper-" +
                    tag +
                    "-" +
                    poolNumber.getAndIncrement() +
                    "-" +
                    "thread" +
                    "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the JVM pick its default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from their creator; resetting them
            // makes every pool thread non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
