/*
 * Removes or wipes expired ephemeral messages and wipe-on-read messages, and keeps one pending
 * timer task set for the next earliest expiration. startCleaner subscribes to two utility
 * notifications, then runs a first sweep followed by scheduling on the async executor. Each timer
 * run sweeps, clears the pending timestamp and schedules again. The static fields are shared by
 * the notification listener, the executor task and the timer thread. The discussion last shared by
 * notification is left out of the wipe-on-read sweep, and every delete and wipe of a sweep runs
 * inside one statement transaction.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ForceScheduleNextMessageExpirationTaskNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ShareCurrentDiscussionNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Function;

public class MessageExpirationCleaner {
    /**
     * Null while no task is pending. It is compared with the next expiration so the same alarm is
     * not scheduled twice.
     */
    private static Long scheduledAlarmTimestamp = null;
    /**
     * Created on the first scheduling and then reused, so every expiration task runs on this
     * single named timer thread.
     */
    private static Timer expireTimer = null;
    /**
     * The one task that may be pending; scheduleNextExpiration cancels and replaces it whenever it
     * finds a different earliest timestamp.
     */
    private static TimerTask expireTimerTask = null;
    /**
     * Set only by ShareCurrentDiscussionNotification and read in wipeExpiredMessages; while
     * non-null, wipe-on-read messages whose discussion id matches its item id are kept out of the
     * sweep.
     */
    private static Discussion selectedDiscussion = null;
    static AppLogger logger = new AppLogger(MessageExpirationCleaner.class);

    /**
     * Each type listed here has its own branch in messageExpirationServiceNotificationListener.
     */
    static NotificationType.NotificationEnumType[] notificationsToListen = new NotificationType.NotificationEnumType[]{
            UtilityNC.UtilityNotificationEnumType.FORCE_SCHEDULE_NEXT_EXPIRATION_HANDLING_TASK,
            UtilityNC.UtilityNotificationEnumType.SHARE_CURRENT_DISCUSSION_FOR_NEXT_EXPIRATION_HANDLING_TASK
    };

    public static void startCleaner() {
        // The subscription is made before the startup task is submitted, so a force-schedule
        // notification sent during the first sweep still reaches scheduleNextExpiration.
        NCRegistry.getUtilityNC().subscribe(
                MessageExpirationCleaner.notificationsToListen,
                MessageExpirationCleaner::messageExpirationServiceNotificationListener
        );
        // Messages that are already expired at start are handled before the first timer is set,
        // and this work runs off the caller's thread.
        AsyncTaskExecutor.submitTask(() -> {
            wipeExpiredMessages();
            scheduleNextExpiration();
        });
    }

    private static void messageExpirationServiceNotificationListener(
            NotificationType notification
    ) {
        if (notification instanceof ForceScheduleNextMessageExpirationTaskNotification) {
            // scheduleNextExpiration is synchronized, so this call and a timer run that
            // reschedules take turns.
            scheduleNextExpiration();
        } else if (notification instanceof ShareCurrentDiscussionNotification n) {
            selectedDiscussion = n.currentSelectedDiscussion;
        } else {
            logger.debug("messageExpirationServiceNotificationListener : we don't handle this notification here " + notification.getNotificationType());
        }
    }

    /**
     * This method identifies expired messages in the database and deletes them, it should be
     * called on the regular schedule time which is setup by {@link MessageExpirationCleaner#scheduleNextExpiration()}.
     */
    private static void wipeExpiredMessages() {
        logger.debug("MessageExpirationHelper::wipeExpiredMessages");
        // One timestamp is read and passed to all three queries so they share the same cutoff.
        long currentTimeMillis = System.currentTimeMillis();
        List<InboundMessageEphemeralInfo> inboundMessageEphemeralInfos = DbManager.getInstance().getInboundMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);
        List<OutboundMessageEphemeralInfo> outboundMessageEphemeralInfos = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);
        List<OwnedMessageEphemeralInfo> ownedMessageEphemeralInfos = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);
        logger.info("%d outbound message(s) to delete", outboundMessageEphemeralInfos.size());
        logger.info("%d inbound message(s) to delete", inboundMessageEphemeralInfos.size());
        logger.info("%d owned message(s) to delete", ownedMessageEphemeralInfos.size());

        // messagesToWipe is later handed to wipeMessagesContentDbTask and messagesToDelete to
        // deleteMessagesDbTask; each message found below goes into exactly one of the two lists.
        List<AbstractUserMessageGenerated<?>> messagesToWipe = new ArrayList<>();
        List<AbstractUserMessageGenerated<?>> messagesToDelete = new ArrayList<>();
        for (InboundMessageEphemeralInfo info : inboundMessageEphemeralInfos) {
            InboundMessage message = DbManager.getInstance().getInboundMessageDao().getMessage(info.getItemId());
            // An expiration info with no matching message is only logged and skipped; this method
            // does not touch the info row.
            if (message == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found inbound message for expiration info %d", info.getItemId().getId());
                continue;
            }
            // in any case we delete this kind of messages
            messagesToDelete.add(message);
        }
        // For outbound and owned messages the choice comes from the flag on each info row: true
        // sends the message to the wipe list, false to the delete list.
        for (OutboundMessageEphemeralInfo info : outboundMessageEphemeralInfos) {
            OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().getMessage(info.getItemId());
            if (message == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found outbound message for expiration info %d", info.getItemId().getId());
                continue;
            }
            // for this type of messages, retain policy may depends on a specific property.
            if (info.isRetainWipedMessage()) {
                messagesToWipe.add(message);
            } else {
                messagesToDelete.add(message);
            }
        }
        for (OwnedMessageEphemeralInfo info : ownedMessageEphemeralInfos) {
            OwnedMessage message = DbManager.getInstance().getOwnedMessageDao().getMessage(info.getItemId());
            if (message == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found owned message for expiration info %d", info.getItemId().getId());
                continue;
            }
            // for this type of messages, retain policy may depends on a specific property.
            if (info.isRetainWipedMessage()) {
                messagesToWipe.add(message);
            } else {
                messagesToDelete.add(message);
            }
        }

        // Wipe-on-read inbound messages are always deleted, unless they belong to the shared
        // selected discussion.
        for (InboundMessage message : DbManager.getInstance().getInboundMessageDao().getAllWipeOnRead()) {
            if (selectedDiscussion != null && Objects.equals(message.getDiscussionId(), selectedDiscussion.getItemId())) {
                continue;
            }
            // in any case we delete this kind of messages
            messagesToDelete.add(message);
        }

        // Used when a discussion has no customization or has no preference set, so such outbound
        // and owned messages are deleted rather than wiped.
        boolean defaultRetainPolicy = false;
        // Caches the retain decision per discussion for this sweep only; for example, 10
        // wipe-on-read messages in one discussion cause a single customization lookup instead of
        // ten.
        Map<Id<Discussion>, Boolean> discussionRetainMap = new HashMap<>();
        Function<Id<Discussion>, Boolean> isDiscussionRetain = discussionId -> {
            DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussionId);
            if (discussionCustomization == null) {
                return defaultRetainPolicy;
            }

            return discussionCustomization.getPrefRetainWipedOutboundMessages().orElse(defaultRetainPolicy);
        };

        // Same filtering on the selected discussion as for inbound messages, but the decision to
        // wipe or delete comes from the discussion's setting instead of a per-message flag.
        for (OutboundMessage message : DbManager.getInstance().getOutboundMessageDao().getAllWipeOnRead()) {
            if (selectedDiscussion != null && Objects.equals(message.getDiscussionId(), selectedDiscussion.getItemId())) {
                continue;
            }
            // for this type of messages, retain policy may depends on a specific property.
            boolean retain = discussionRetainMap.computeIfAbsent(message.getDiscussionId(), isDiscussionRetain);
            if (retain) {
                messagesToWipe.add(message);
            } else {
                messagesToDelete.add(message);
            }
        }
        // Owned messages read the same outbound-retain preference through the shared cache, so
        // they get the same decision as outbound messages in the same discussion.
        for (OwnedMessage message : DbManager.getInstance().getOwnedMessageDao().getAllWipeOnRead()) {
            if (selectedDiscussion != null && Objects.equals(message.getDiscussionId(), selectedDiscussion.getItemId())) {
                continue;
            }
            // for this type of messages, retain policy may depends on a specific property.
            boolean retain = discussionRetainMap.computeIfAbsent(message.getDiscussionId(), isDiscussionRetain);
            if (retain) {
                messagesToWipe.add(message);
            } else {
                messagesToDelete.add(message);
            }
        }
        try {
            // Deletions run first, then content wipes, in one transaction. On SQLException the
            // error is logged and both lists are dropped; the next sweep rebuilds them from the
            // database.
            TransactionWrapper.startStatementTransaction(() -> {
                logger.debug("MessageExpirationHelper::delete");
                MessageDeletionHelper.deleteMessagesDbTask(messagesToDelete, false);
                logger.debug("MessageExpirationHelper::wipe");
                MessageDeletionHelper.wipeMessagesContentDbTask(messagesToWipe);
                return null;
            });
        } catch (SQLException e) {
            logger.error("MessageExpirationHelper:: couldn't delete/wipe messages", e);
        }
    }

    /**
     * This method identifies the closest next message that has to be marked as expired and schedules the next call
     * to {@link MessageExpirationCleaner#wipeExpiredMessages()}. Note that this method is called:
     * <p> - When the message expire service is started
     * <p> - When a {@link ForceScheduleNextMessageExpirationTaskNotification} is received
     * <p> - After each scheduled expiration handling
     */
    public static synchronized void scheduleNextExpiration() {
        try {
            logger.debug("MessageExpirationHelper::scheduleNextExpiration");
            Optional<Long> inboundExpirationTimestamp = DbManager.getInstance().getInboundMessageEphemeralInfoDao().getNextExpiration();
            Optional<Long> outboundExpirationTimestamp = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().getNextExpiration();
            Optional<Long> ownedExpirationTimestamp = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().getNextExpiration();

            // Takes the earliest of the three next expirations; for example, 1000, 1200 and 900
            // give 900.
            Optional<Long> expirationTimestamp = OptionalUtils.longMin(
                    OptionalUtils.longMin(inboundExpirationTimestamp, outboundExpirationTimestamp),
                    ownedExpirationTimestamp);

            // Nothing left to expire: the method returns without cancelling a task that may
            // already be pending.
            if (expirationTimestamp.isEmpty()) {
                // no messages to expire
                return;
            }
            // When the earliest timestamp equals the pending alarm, the existing task is kept, so
            // repeated force notifications do not restart the timer.
            if (Objects.equals(scheduledAlarmTimestamp, expirationTimestamp.get())) {
                // already scheduled
                logger.trace("MessageExpirationHelper::scheduleNextExpiration already scheduled");
                return;
            }

            scheduledAlarmTimestamp = expirationTimestamp.get();
            if (expireTimer == null) {
                expireTimer = new Timer("AppMessageExpirationServiceTimer");
            }
            // Only one task may stay pending; the old one is cancelled before it is replaced by
            // the task for the earlier or later timestamp.
            if (expireTimerTask != null) {
                // cancel the previously scheduled task
                expireTimerTask.cancel();
            }
            expireTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A failed sweep is caught here, so the timestamp is still cleared and
                        // rescheduling still happens below.
                        wipeExpiredMessages();
                    } catch (Exception e) {
                        logger.error("MessageExpirationHelper:: error while wiping expired messages", e);
                    }
                    // this alarm has fired, so none is pending any more
                    scheduledAlarmTimestamp = null;
                    // Clearing scheduledAlarmTimestamp first makes sure the equality check does
                    // not skip this call. It runs on the timer thread and serialises with other
                    // callers through the synchronized method.
                    scheduleNextExpiration();
                }
            };
            // The extra 10 ms places the run just after the expiration time so the getAllExpired
            // cutoff includes it; for example, a target of 5000 with now at 4000 gives 1010.
            long delay = scheduledAlarmTimestamp - System.currentTimeMillis() + 10;
            // A timestamp already in the past would give a negative delay, which Timer.schedule
            // rejects with IllegalArgumentException; clamping to 0 makes the task run at once
            // instead.
            if (delay < 0) {
                delay = 0;
            }
            expireTimer.schedule(expireTimerTask, delay);
        } catch (Exception e) {
            logger.error("Error while scheduling nex expiration handling task...", e);
        }
    }
}
