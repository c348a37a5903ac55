/*
 * Single-instance enum around a single-thread executor that runs statement tasks strictly in
 * submission order on a thread named App-LiveDataStatementExecutor. The first queued task records
 * the worker's id in executorId, which stays -1 until that task runs.
 */
package io.olvid.windows.messenger.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum LiveDataStatementExecutor {

    LIVE_DATA_STATEMENT_EXECUTOR
    ;

    private final ExecutorService executor;
    public long executorId = -1;
    private final static String THREAD_NAME =  "App-LiveDataStatementExecutor";

    LiveDataStatementExecutor() {
        this.executor = Executors.newSingleThreadExecutor();

        this.executor.submit(new GetThreadIdTask());
    }


    class GetThreadIdTask implements Runnable {

        @Override
        public void run() {
            executorId = Thread.currentThread().threadId();
            Thread.currentThread().setName(THREAD_NAME);
        }
    }


    public void submitTask(Runnable asyncCallback) {
        synchronized (executor) {
            // Tasks are not wrapped: an exception ends up in the discarded Future and is not
            // logged.
            executor.submit(asyncCallback);
        }
    }

    public void shutdownNow() {
        synchronized (executor) {
            executor.shutdownNow();
        }
    }

}
