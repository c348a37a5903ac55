package io.olvid.windows.messenger.database.dao.common;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.LinkedHashSet;

/**
 * Defers {@link OlvidBaseDao} observer notifications while a (possibly nested) scope is open on the current thread.
 * <p>
 * Each dao recorded during the scope is notified once, when the outermost scope ends, and only if that scope
 * ended as committed; otherwise the pending notifications are discarded.
 * <p>
 * Scope is thread-local: daos changed on a thread without an open scope notify their observers immediately.
 */
public final class DaoNotificationCoalescer {

    private DaoNotificationCoalescer() {
    }

    /**
     * A one-element array lets begin and end change the counter in place without calling set on
     * the thread-local.
     */
    private static final ThreadLocal<int[]> depth = ThreadLocal.withInitial(() -> new int[]{0});

    /**
     * A set keeps each dao once however often it changed, in first-recorded order.
     */
    private static final ThreadLocal<LinkedHashSet<OlvidBaseDao<?, ?>>> pending =
            ThreadLocal.withInitial(LinkedHashSet::new);

    /** Enters a (possibly nested) deferral scope on this thread. */
    public static void begin() {
        depth.get()[0]++;
    }

    /** @return true if the current thread has an active deferral scope. */
    public static boolean isCollecting() {
        return depth.get()[0] > 0;
    }

    /** Records a dao whose observers should be notified once the outermost scope closes successfully. */
    public static void record(OlvidBaseDao<?, ?> dao) {
        pending.get().add(dao);
    }

    /**
     * Leaves a deferral scope. Only when the outermost scope closes does pending notification happen (unless {@code committed} is false).
     *
     * @param committed true to fire the pending notifications; false to discard them.
     */
    public static void end(boolean committed) {
        int[] d = depth.get();
        if (d[0] > 0) {
            d[0]--;
        }
        if (d[0] > 0) {
            return; // still inside an outer scope
        }
        // Outermost scope is closing.
        LinkedHashSet<OlvidBaseDao<?, ?>> toNotify = pending.get();
        try {
            if (committed) {
                for (OlvidBaseDao<?, ?> dao : toNotify) {
                    // Each dao is guarded on its own so one failing observer does not stop the
                    // others from being notified.
                    try {
                        dao.fireNotifyChanges();
                    } catch (Exception e) {
                        AppLogger.e("DaoNotificationCoalescer: observer notification failed", e);
                    }
                }
            }
        } finally {
            depth.remove();
            pending.remove();
        }
    }
}
