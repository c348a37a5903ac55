/*
 * Single-instance enum wrapping one single-thread executor that runs live-data callbacks one at a
 * time, in submission order. The constructor queues a first task that stores the worker thread's
 * id in executorId and renames the thread. Each submitted callback reports its queue delay to
 * SenderDiagnostics and has any Throwable logged.
 */
package io.olvid.windows.messenger.async;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.logger.SenderDiagnostics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum LiveDataCallBackExecutor {
    LIVEDATA_CALLBACK_EXECUTOR
    ;
    private final static AppLogger logger = new AppLogger(LiveDataCallBackExecutor.class);

    private final ExecutorService executor;
    /**
     * Stays -1 until GetThreadIdTask has run on the worker thread.
     */
    public long executorId = -1;
    private final static String THREAD_NAME =  "App-LiveDataCallBackExecutor";

    LiveDataCallBackExecutor() {
        this.executor = Executors.newSingleThreadExecutor();

        this.executor.submit(new GetThreadIdTask());
    }


    class GetThreadIdTask implements Runnable {

        @Override
        public void run() {
            executorId = Thread.currentThread().getId();
            Thread.currentThread().setName(THREAD_NAME);
        }
    }



    public void submitTask(Runnable asyncCallback) {
        long enqueuedNanos = System.nanoTime();
        // submitTask and shutdownNow lock the same object, so a submission can't overlap a
        // shutdown; a task submitted after shutdown is rejected by the executor.
        synchronized (executor) {
            executor.submit(() -> {
                // The wait between submission and start, in nanoseconds; integer division turns
                // 2_500_000 ns into 2 ms.
                long delay = System.nanoTime() - enqueuedNanos;
                SenderDiagnostics.executorDelay(delay / 1_000_000L);
                // The Future returned by submit is discarded, so without this catch a failure
                // would go unreported.
                try {
                    asyncCallback.run();
                } catch (Throwable t) {
                    logger.error("LiveDataCallBackExecutor: a livedata callback failed", t);
                }
            });
        }
    }

    public void shutdownNow() {
        synchronized (executor) {
            executor.shutdownNow();
        }
    }

}
