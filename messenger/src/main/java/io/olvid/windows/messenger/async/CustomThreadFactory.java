/*
 * Builds daemon threads whose names are the prefix, forced to end with a hyphen, followed by a
 * counter that starts at 1 and grows by one for each new thread.
 */
package io.olvid.windows.messenger.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named after the pool: the prefix followed by a counter ("App-AsyncTaskExecutor-1",
 * "App-Webrtc-Api-Executor-1"...).
 */
public class CustomThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger threadCount = new AtomicInteger(0);

    public CustomThreadFactory(String prefix) {
        // A prefix that already ends in "-" is kept as it is, so "Pool" and "Pool-" both give
        // threads named "Pool-1", "Pool-2" and so on.
        this.prefix = prefix.endsWith("-") ? prefix : prefix + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + threadCount.incrementAndGet());
        // Daemon threads do not keep the JVM running once the other threads have finished.
        thread.setDaemon(true);
        return thread;
    }
}
