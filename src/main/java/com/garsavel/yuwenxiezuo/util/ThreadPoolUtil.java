/*
 * Hands each Runnable to one shared cached thread pool, which reuses idle threads and creates new
 * ones as needed.
 */
package com.garsavel.yuwenxiezuo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread.
 */
public class ThreadPoolUtil {
    /**
     * Nothing in this class shuts the pool down.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        POOL.execute(runnable);
    }
}
