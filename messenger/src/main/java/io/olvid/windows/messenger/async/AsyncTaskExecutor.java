package io.olvid.windows.messenger.async;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared pool for background jobs, holding 5 to 40 threads that exit after 60 seconds idle.
 */
public class AsyncTaskExecutor {

    public static final String THREAD_NAME_PREFIX = "App-AsyncTaskExecutor-";

    private static final ThreadPoolExecutor executor = createExecutor();
    private static ThreadPoolExecutor createExecutor() {
        // first, we need to create a reference for the executor to be able to use it inside the queue...
        AtomicReference<ThreadPoolExecutor> ref = new AtomicReference<>();

        // we create an anonymous subclass of LinkedBlockingQueue to have a non-bounded queue
        // but that does not prevent the creation of new threads
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(){
            @Override
            public boolean offer(Runnable r) {
                ThreadPoolExecutor e = ref.get();
                if (e != null) {
                    // Returning false makes ThreadPoolExecutor start a new thread instead. A plain
                    // unbounded queue never refuses, so the pool would never grow past its 5 core
                    // threads. Tasks queue only once 40 threads exist.
                    if (e.getPoolSize() < e.getMaximumPoolSize()) {
                        //can add threads, don't push to the queue !
                        return false;
                    }
                }
                // couldn't add more threads, push to queue
                return super.offer(r);
            }
        };

        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                5,
                40,
                60,
                TimeUnit.SECONDS,
                queue,
                new CustomThreadFactory(THREAD_NAME_PREFIX)
        );
        // Core threads also time out, so an idle pool can shrink to zero threads.
        pool.allowCoreThreadTimeOut(true);
        ref.set(pool);
        return pool;
    }

    // region async jobs

    /**
     * Execute the job asynchronously
     *
     * @param runnable job to execute
     */
    public static void submitTask(Runnable runnable) {
        // The wrapper logs failures that would otherwise sit unseen in the discarded Future.
        executor.submit(() -> {
            try {
                runnable.run();
            } catch (Exception ex) {
                AppLogger.e("Something wrong happened while executing background task", ex);
            }
        });
    }

    /**
     * Execute the job asynchronously
     *
     * @param task job to execute
     * @return asynchronous task
     */
    public static <T> Future<T> submitTask(Callable<T> task) {
        // Exceptions are not logged here. They surface from the returned Future's get().
        return executor.submit(task);
    }

    public static void shutdownNow() {
        // Running jobs are interrupted and queued jobs dropped. Later submits are rejected.
        executor.shutdownNow();
    }

    // endregion
}
