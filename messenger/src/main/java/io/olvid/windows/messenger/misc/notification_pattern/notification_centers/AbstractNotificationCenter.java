package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each center has one worker thread that takes notifications from a bounded queue in posting
 * order. It calls every listener subscribed to that notification's enum type.
 */
public abstract class AbstractNotificationCenter {

    protected final BlockingQueue<NotificationType> notificationQueue;
    protected final Thread workerThread;
    protected final Map<NotificationType.NotificationEnumType, Set<NotificationListener<NotificationType>>> notificationConsumers;

    /**
     * At most 20 notifications wait in the queue. When it is full, postNotification blocks the
     * caller until the worker thread takes one.
     */
    private static final int DEFAULT_BLOCKING_QUEUE_MAX_CAPACITY = 20;
    /**
     * Volatile so the worker thread sees the write from stopCenter without sharing a lock.
     */
    private volatile boolean running = true;

    protected final AppLogger logger = new AppLogger(this.getClass());

    public AbstractNotificationCenter(String executorThreadName) {
        logger.debug("NotificationCenter::NotificationCenter() type : " + this.getClass().getName());
        notificationQueue = new ArrayBlockingQueue<>(DEFAULT_BLOCKING_QUEUE_MAX_CAPACITY);
        workerThread = new Thread(this::routine);
        workerThread.setName(executorThreadName);
        notificationConsumers = new HashMap<>();
    }

    /**
     * A Thread can be started only once. After the worker thread has exited, isAlive is false and
     * start throws IllegalThreadStateException, which is caught here and reported as false.
     */
    public boolean startCenter() {
        try {
            if (!workerThread.isAlive()) {
                workerThread.start();
            }
            return true;
        } catch (Exception exception) {
            logger.error("Couldn't start notification center....", exception);
            return false;
        }
    }

    public void stopCenter() {
        // The flag is cleared before the interrupt, so the worker thread treats the interrupt as
        // shutdown rather than as spurious and leaves its loop.
        running = false;
        workerThread.interrupt();
        try {
            // Waits at most 250 ms. A listener still running past that keeps the thread alive
            // after this method returns.
            workerThread.join(250);
        } catch (InterruptedException e) {
            AppLogger.e("UINotificationCenter::shutdown : Interrupted while shutting down", e);
            Thread.currentThread().interrupt();
        }
    }

    // region subscribe/unSubscribe

    /**
     * This method will allow to register a consumer to listen to notification
     *
     * @param notificationType Type of notification to consume from UINotificationCenter
     * @param consumer                    functional interface {@link NotificationListener}
     */
    public void subscribe(NotificationType.NotificationEnumType notificationType, NotificationListener consumer) {
        // putIfAbsent creates the set on the first subscription. Because it is a set, subscribing
        // the same consumer twice to one type keeps a single entry.
        synchronized (notificationConsumers) {
            notificationConsumers.putIfAbsent(notificationType, new HashSet<>());
            notificationConsumers.get(notificationType).add(consumer);
            AppLogger.t("UINotificationCenter::registerUINotificationConsumer() :Added consumer properly in set for notification : " + notificationType);
        }
    }

    /**
     * This method will allow to register a consumer to listen to several notifications
     *
     * @param notificationTypes list of Type of notification to consume from UINotificationCenter
     * @param consumer                     functional interface {@link NotificationListener}
     */
    public void subscribe(NotificationType.NotificationEnumType[] notificationTypes, NotificationListener consumer) {
        synchronized (notificationConsumers) {
            for (NotificationType.NotificationEnumType notificationType : notificationTypes) {
                notificationConsumers.putIfAbsent(notificationType, new HashSet<>());
                notificationConsumers.get(notificationType).add(consumer);
                AppLogger.t("UINotificationCenter::registerUINotificationConsumer() :Added consumer properly in set for notification : " + notificationType);
            }
        }
    }

    /**
     * This method will allow to unregister a consumer to listen to notifications
     *
     * @param notificationType Type of notification to unsubscribe from UINotificationCenter
     * @param consumer                    functional interface {@link NotificationListener}
     */
    public void unSubscribe(NotificationType.NotificationEnumType notificationType, NotificationListener<? extends NotificationType> consumer) {
        synchronized (notificationConsumers) {
            // The type must have been subscribed to at least once, because get returns null for a
            // type with no set.
            var consumers = notificationConsumers.get(notificationType);
            if (!consumers.remove(consumer)) {
                AppLogger.e("UINotificationCenter::unregisterUINotificationConsumer() : Couldn't remove consumer from set for notification : " + notificationType);
                return;
            }
            AppLogger.t("UINotificationCenter::unregisterUINotificationConsumer() : Removed consumer properly from set for notification : " + notificationType);
        }
    }

    /**
     * This method will allow to unregister a consumer to listen to several notifications
     *
     * @param notificationTypes list of Type of notification to unsubscribe from UINotificationCenter
     * @param consumer                     functional interface {@link NotificationListener}
     */
    public void unSubscribe(NotificationType.NotificationEnumType[] notificationTypes, NotificationListener<? extends NotificationType> consumer) {
        synchronized (notificationConsumers) {
            for (NotificationType.NotificationEnumType notificationType : notificationTypes) {
                var consumers = notificationConsumers.get(notificationType);
                // Processing stops at the first type the consumer is not registered for. Types
                // later in the array stay subscribed.
                if (!consumers.remove(consumer)) {
                    AppLogger.e("UINotificationCenter::unregisterUINotificationConsumer() : Couldn't remove consumer from set for notification : " + notificationType);
                    return;
                }
                AppLogger.t("UINotificationCenter::unregisterUINotificationConsumer() : Removed consumer properly from set for notification : " + notificationType);
            }
        }
    }

    // endregion

    // region post to center api

    public void postNotification(NotificationType notification) {
        try {
            // A null notification is ignored and never reaches the queue.
            if (notification == null) {
                AppLogger.d("UINotificationCenter::postNotification : Notification is null, 0 notification posted");
                return;
            }
            // !!!!!!!!!!!!!!!!!!!!! Don't use {@link BlockingQueue#offer()} but {@link BlockingQueue#put()}
            // Can be blocked here but better to block than to loose notifications.
            // !!!!!!!!!!!!!!!!!!!!!
            this.notificationQueue.put(notification);
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for queue space, this notification is
            // dropped.
            AppLogger.e("UINotificationCenter::postNotification : Interrupted while putting notification in queue", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Internal marker notification: when the routine thread takes it from the queue, it counts down its latch
     * instead of dispatching it, so every notification posted before it has already been delivered.
     */
    private static final class BarrierNotification implements NotificationType {
        final CountDownLatch latch;

        BarrierNotification(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return null;
        }
    }

    /**
     * Posts a {@link BarrierNotification} and waits (up to one second each for posting and processing) until
     * the routine thread has processed it.
     */
    public void flush() {
        // The worker thread cannot process a barrier while it is waiting on that same barrier.
        // Flushing from it would always wait out the full timeout.
        if (Thread.currentThread() == workerThread) {
            logger.error("AbstractNotificationCenter::flush called from routine thread -- skipping");
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        try {
            // A timed offer is used instead of put, so a full queue makes flush give up after one
            // second instead of blocking indefinitely.
            if (!notificationQueue.offer(new BarrierNotification(latch), 1, TimeUnit.SECONDS)) {
                logger.error("AbstractNotificationCenter::flush queue-put timed out");
                return;
            }
            // A timeout is only logged. The caller then continues without the guarantee that
            // earlier notifications were delivered.
            if (!latch.await(1, TimeUnit.SECONDS)) {
                logger.error("AbstractNotificationCenter::flush dispatch await timed out");
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    // endregion

    protected void routine() {
        while (running) {
            try {
                var notification = notificationQueue.take();
                // A barrier returns a null type, so it is handled here before any listener lookup.
                if (notification instanceof BarrierNotification barrier) {
                    barrier.latch.countDown();
                    continue;
                }
                ArrayList<NotificationListener<NotificationType>> consumers;

                // region feed consumers
                synchronized (notificationConsumers) {
                    // Listeners are copied while the lock is held and called after it is released.
                    // A listener can therefore subscribe or unsubscribe during dispatch without a
                    // ConcurrentModificationException.
                    consumers = new ArrayList<>(notificationConsumers.containsKey(notification.getNotificationType()) ? notificationConsumers.get(notification.getNotificationType()) : new ArrayList<>());
                }
                // endregion

                // region call consumers
                for (NotificationListener<NotificationType> consumer : consumers) {
                    // Listeners run one after another on this thread, so a slow listener delays
                    // every later notification of this center. An exception skips the remaining
                    // listeners for this notification only.
                    consumer.onReceived(notification);
                }
                // endregion
            } catch (InterruptedException e) {
                // Only an interrupt that arrives after running was cleared ends the loop.
                if (running) {
                    // Spurious interrupt for an active executor: skip and retry.
                    AppLogger.d("UINotificationCenter::routine() : spurious interrupt while running, continuing");
                    continue;
                }
                // Otherwise, interrupt during shutdown: exit.
                break;
            } catch (Exception e) {
                AppLogger.e("UINotificationCenter::routine() : error while dispatching notification", e);
            }
        }
        AppLogger.d("UINotificationCenter::routine() : routine exiting");
    }
}
