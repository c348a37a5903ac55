package io.olvid.windows.messenger.logger;

import java.util.concurrent.atomic.AtomicLong;

/// Throttled diagnostic log lines about message sender attribution.
///
/// - [#headerMismatch]: a sender header write for a senderRef other than the one the cell shows.
/// - [#contactMismatch]: a contactRef received the info of a contact other than the one it points to.
/// - [#executorDelay] and [#headerResolved]: delays above a threshold, summarized at most once per window.
///
/// Detailed mismatch lines are capped per 10-second window, each class independently, with the
/// overflow counted.
public final class SenderDiagnostics {
    /// Global switch of the diagnostics.
    public static final boolean ENABLED = true;

    private static final String TAG = "[SENDER-DIAG] ";

    private static final AppLogger logger = new AppLogger(SenderDiagnostics.class);

    private SenderDiagnostics() {}

    /// One limiter per mismatch class.
    private static final LimitedWarning headerMismatches = new LimitedWarning("header mismatch");
    /**
     * Each limiter keeps its own window and cap, so a burst of one mismatch class doesn't hide the
     * lines of the other.
     */
    private static final LimitedWarning contactMismatches = new LimitedWarning("contact mismatch");

    /// Length of the throttling window of both limiters.
    private static final long WINDOW_MS = 10_000L;

    /// Logs a header write for a senderRef while the cell shows another item / senderRef.
    /// Only internal identifiers are logged.
    public static void headerMismatch(Object writtenSenderRef, Object displayedItemId, Object displayedSenderRef) {
        if (!ENABLED || !headerMismatches.allowDetail()) {
            return;
        }
        logger.warning(TAG + "header write for senderRef=" + writtenSenderRef
                + " while the cell shows item=" + displayedItemId + " senderRef=" + displayedSenderRef);
    }

    /// Logs a contactRef receiving the info of a contact other than the one it points to.
    /// Only internal identifiers are logged.
    public static void contactMismatch(Object contactRefId, Object boundContactId, Object deliveredContactId) {
        if (contactMismatches.allowDetail()) {
            logger.warning(TAG + "contactRef=" + contactRefId + " points to contact=" + boundContactId
                    + " but received the info of contact=" + deliveredContactId);
        }
    }

    // One-shot contextual logs

    public static void sessionStarted(String appVersion) {
        if (!ENABLED) {
            return;
        }
        logger.info(TAG + "active, version " + appVersion);
    }

    public static void discussionOpened(Object discussionId, String kind, int items, int inboundWithEphemeralInfo, int boxed) {
        if (!ENABLED) {
            return;
        }
        logger.info(TAG + "discussion opened id=" + discussionId + " kind=" + kind
                + " items=" + items + " inboundWithEphemeralInfo=" + inboundWithEphemeralInfo + " boxed=" + boxed);
    }

    // Delay trackers

    /// Livedata callback delays of at least 1 s.
    private static final RateLimited executorDelay = new RateLimited("livedata callback delay", 1_000L);

    public static void executorDelay(long delayMs) {
        if (!ENABLED) {
            return;
        }
        executorDelay.record(delayMs);
    }

    /// Sender headers resolved after at least 2 s.
    private static final RateLimited headerDelay = new RateLimited("sender header resolved late", 2_000L);

    public static void headerResolved(long delayMs) {
        if (!ENABLED) {
            return;
        }
        headerDelay.record(delayMs);
    }

    /// Throttles a high-frequency event to at most one summary line per window: all the
    /// occurrences above the threshold are counted and the worst duration is kept too.
    private static final class RateLimited {
        private final String label;
        private final long thresholdMs;
        private final AtomicLong count = new AtomicLong();
        private final AtomicLong worstMs = new AtomicLong();
        private final AtomicLong lastLogMs = new AtomicLong();

        RateLimited(String label, long thresholdMs) {
            this.label = label;
            this.thresholdMs = thresholdMs;
        }

        /**
         * A delay equal to the threshold counts. lastLogMs starts at 0, so the first counted
         * occurrence is summarized at once with a count of 1. Occurrences counted after the last
         * summary are only logged when a later one arrives at least WINDOW_MS after it.
         */
        void record(long delayMs) {
            if (delayMs < thresholdMs) {
                return;
            }
            count.incrementAndGet();
            worstMs.accumulateAndGet(delayMs, Math::max);
            // A thread that loses the compareAndSet leaves its occurrence in count for the next
            // summary.
            long now = System.currentTimeMillis();
            long last = lastLogMs.get();
            // At most one thread logs the summary per window.
            if (now - last >= WINDOW_MS && lastLogMs.compareAndSet(last, now)) {
                logger.warning(TAG + label + ": " + count.getAndSet(0L) + " over " + thresholdMs
                        + " ms, worst " + worstMs.getAndSet(0L) + " ms");
            }
        }
    }

    /// Throttles the detailed lines of one mismatch class: at most [#DETAILED_PER_WINDOW]
    /// detailed lines per window; the overflow is counted and reported when the next window starts.
    private static final class LimitedWarning {
        private static final int DETAILED_PER_WINDOW = 5;

        private final String label;
        /**
         * windowStartMs starts at 0, so the first call always opens a window.
         */
        private long windowStartMs = 0L;
        private int detailedInWindow = 0;
        private long suppressedInWindow = 0L;

        LimitedWarning(String label) {
            this.label = label;
        }

        /// @return true if this occurrence must be detailed, false if it only counts
        boolean allowDetail() {
            long suppressedInPreviousWindow;
            boolean allow;
            synchronized (this) {
                long now = System.currentTimeMillis();
                // Example with DETAILED_PER_WINDOW at 5: 8 occurrences in one window detail 5 and
                // count 3. The first call after the window ends logs "3 more suppressed in the
                // previous 10 s window" before its caller's detail line. If no call follows, the 3
                // are never reported.
                if (now - windowStartMs >= WINDOW_MS) {
                    suppressedInPreviousWindow = suppressedInWindow;
                    windowStartMs = now;
                    detailedInWindow = 0;
                    suppressedInWindow = 0L;
                } else {
                    suppressedInPreviousWindow = 0L;
                }
                // A window opens only on a call, so it starts at the first occurrence after the
                // previous window expires, not on a fixed schedule.
                allow = detailedInWindow < DETAILED_PER_WINDOW;
                if (allow) {
                    detailedInWindow++;
                } else {
                    suppressedInWindow++;
                }
            }
            // Logged outside the synchronized block.
            if (suppressedInPreviousWindow > 0L) {
                logger.warning(TAG + label + ": " + suppressedInPreviousWindow + " more suppressed in the previous " + (WINDOW_MS / 1_000L) + " s window");
            }
            return allow;
        }
    }
}
