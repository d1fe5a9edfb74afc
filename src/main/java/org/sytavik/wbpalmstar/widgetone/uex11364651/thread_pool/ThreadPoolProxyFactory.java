/*
 * Hands out one shared executor of three fixed threads, created on the first request. Tasks beyond
 * three wait in its queue until a thread frees up.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.thread_pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy sNormalThreadPoolProxy;

    /**
     * Synchronized so that racing first calls share one pool.
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (sNormalThreadPoolProxy == null) {
            sNormalThreadPoolProxy = new ThreadPoolProxy(Executors.newFixedThreadPool(3));
        }
        return sNormalThreadPoolProxy;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService mExecutor;

        ThreadPoolProxy(ExecutorService executor) {
            mExecutor = executor;
        }

        public void execute(Runnable task) {
            mExecutor.execute(task);
        }
    }
}
