/*
 * Collects timing statistics per name in one shared instance. start returns a Watch that records
 * System.nanoTime, and the Watch's stop adds the elapsed nanoseconds and one run to the totals for
 * its name. print logs the totals as a table sorted by total time, and clear resets them.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Watches {
    private static final AppLogger logger = new AppLogger(Watches.class);
    private static final Watches instance = new Watches();

    public static Watches getInstance() {
        return instance;
    }

    /**
     * Both maps are concurrent and their counters are atomic, so watches on many threads can add
     * to the same name.
     */
    public Map<String, AtomicLong> totalTime = new ConcurrentHashMap<>();
    public Map<String, AtomicInteger> totalRun = new ConcurrentHashMap<>();

    public record Watch(String name, long start) {
        public long stop() {
            var now = System.nanoTime();
            var duration = now - start;
            Watches.getInstance().stop(name, duration);

            return duration;
        }
    }

    public Watch start(String name) {
        return new Watch(name, System.nanoTime());
    }

    public <T> Watch start(String name, List<Class<? extends T>> classes) {
        // Appends the classes' simple names as a list, so the name becomes, for example, "load[A,
        // B]".
        return new Watch(name + classes.stream().map(Class::getSimpleName).toList(), System.nanoTime());
    }

    private void stop(String name, long duration) {
        // computeIfAbsent creates at most one counter per name, so concurrent stops add to the
        // same counter.
        var currentTotalTime = totalTime.computeIfAbsent(name, k -> new AtomicLong(0));
        currentTotalTime.addAndGet(duration);

        var currentTotalRuns = totalRun.computeIfAbsent(name, k -> new AtomicInteger(0));
        currentTotalRuns.incrementAndGet();
    }

    public void clear() {
        totalTime.clear();
        totalRun.clear();
    }

    public void print() {
        List<Map.Entry<String, AtomicLong>> entries = new ArrayList<>(totalTime.entrySet());
        // Sorted in ascending order, so the slowest names are logged last.
        entries.sort(Comparator.comparingLong(e -> e.getValue().get()));

        logger.debug("");
        logger.debug("|NAME|TIME|RUN|AVG|");
        logger.debug("|----|----|---|---|");

        for (var entry : entries) {
            StringBuilder builder = new StringBuilder("|");

            builder.append(entry.getKey()).append("|");

            // The total is in whole milliseconds by integer division, while the average below
            // keeps fractions: 12,500,000 ns over 4 runs prints 12ms and 3.125ms.
            builder.append(entry.getValue().get() / 1_000_000).append("ms|");

            var runs = totalRun.get(entry.getKey());
            // The time and run maps are written one after the other, so a name may already have a
            // time but no count yet; such a row is skipped.
            if (runs == null) continue;
            builder.append(runs).append("|");

            var avg = ((double)entry.getValue().get()) / runs.get();
            builder.append(avg / 1_000_000).append("ms|");

            logger.debug(builder.toString());
        }
        logger.debug("");
    }

    public void printIfIsDevMode() {
        if (AppRuntimeHelper.isDevMode) print();
    }
}
