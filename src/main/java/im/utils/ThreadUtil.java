package im.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs the task off the main thread.
     */
    public static void runInThread(Runnable task) {
        EXECUTOR.execute(task);
    }
}
