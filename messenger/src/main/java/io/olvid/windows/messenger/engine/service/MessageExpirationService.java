/*
 * Singleton service that finds the earliest pending expiration and, when the base timer fires,
 * removes expired and wipe-on-read messages. The next expiration is the smallest timestamp across
 * inbound, outbound and owned ephemeral infos. Each pass sorts messages into a delete list or a
 * wipe list and runs both in one statement transaction. Two utility notifications feed it: one
 * forces a reschedule, the other records the currently selected discussion, which a pass then
 * leaves untouched for wipe-on-read messages. The base constructor submits an initial pass and
 * scheduling to AsyncTaskExecutor before this class subscribes to notifications.
 */
package io.olvid.windows.messenger.engine.service;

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
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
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
import java.util.function.Function;

public final class MessageExpirationService extends AbstractExpirationTimerService {
    private static final MessageExpirationService instance;
    /**
     * Replaced by each ShareCurrentDiscussionNotification; while null, no discussion is exempt
     * from wipe-on-read removal.
     */
    private static Discussion selectedDiscussion = null;
    static NotificationType.NotificationEnumType[] notificationsToListen = new NotificationType.NotificationEnumType[] {
            UtilityNC.UtilityNotificationEnumType.FORCE_SCHEDULE_NEXT_EXPIRATION_HANDLING_TASK,
            UtilityNC.UtilityNotificationEnumType.SHARE_CURRENT_DISCUSSION_FOR_NEXT_EXPIRATION_HANDLING_TASK
    };

    static {
        // Eager creation; the base constructor submits the first expiration pass at this point.
        instance = new MessageExpirationService();
    }

    public static MessageExpirationService getInstance() {
        return instance;
    }

    private MessageExpirationService() {
        NCRegistry.getUtilityNC().subscribe(notificationsToListen, this::messageExpirationServiceNotificationListener);
    }

    private void messageExpirationServiceNotificationListener(NotificationType notification) {
        if (notification instanceof ForceScheduleNextMessageExpirationTaskNotification) {
            // Re-queries the next expiration; the base class does nothing if the timestamp equals
            // the one already scheduled.
            scheduleNextExpiration();
        } else if (notification instanceof ShareCurrentDiscussionNotification){
            // Stores the discussion the notification carries, replacing any earlier one.
            selectedDiscussion = ((ShareCurrentDiscussionNotification) notification).currentSelectedDiscussion;
        }
        else {
            logger.debug("messageExpirationServiceNotificationListener : we don't handle this notification here " + notification.getNotificationType());
        }
    }

    /**
     * Takes the minimum pairwise via OptionalUtils.longMin, e.g. inbound 5000, outbound 7000,
     * owned 3000 gives min(min(5000, 7000), 3000) = 3000.
     */
    @Override
    protected Optional<Long> getNextExpiration() {
        Optional<Long> inboundExpirationTimestamp = DbManager.getInstance().getInboundMessageEphemeralInfoDao().getNextExpiration();
        Optional<Long> outboundExpirationTimestamp = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().getNextExpiration();
        Optional<Long> ownedExpirationTimestamp = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().getNextExpiration();

        return OptionalUtils.longMin(
                OptionalUtils.longMin(inboundExpirationTimestamp, outboundExpirationTimestamp),
                ownedExpirationTimestamp
        );
    }

    /**
     * Builds the delete and wipe lists first, then applies them together inside one transaction.
     */
    @Override
    protected void expirationAction() {
        logger.debug("MessageExpirationHelper::wipeExpiredMessages");
        // A single cutoff is used so that all three expired queries see the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        final List<InboundMessageEphemeralInfo> inboundMessageEphemeralInfos = DbManager.getInstance().getInboundMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);
        final List<OutboundMessageEphemeralInfo> outboundMessageEphemeralInfos = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);
        final List<OwnedMessageEphemeralInfo> ownedMessageEphemeralInfos = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().getAllExpired(currentTimeMillis);

        logger.info("%d outbound message(s) to delete", outboundMessageEphemeralInfos.size());
        logger.info("%d inbound message(s) to delete", inboundMessageEphemeralInfos.size());
        logger.info("%d owned message(s) to delete", ownedMessageEphemeralInfos.size());

        final List<AbstractUserMessageGenerated<?>> messagesToWipe = new ArrayList<>();
        final List<AbstractUserMessageGenerated<?>> messagesToDelete = new ArrayList<>();

        // Expired inbound messages are always deleted; only outbound and owned infos carry a
        // retain flag.
        for (InboundMessageEphemeralInfo info : inboundMessageEphemeralInfos) {
            InboundMessage inboundMessage = DbManager.getInstance().getInboundMessageDao().getMessage(info.getItemId());
            // An info row whose message is missing is logged and skipped.
            if (inboundMessage == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found inbound message for expiration info %d", info.getItemId().getId());
                continue;
            }

            messagesToDelete.add(inboundMessage);
        }

        for (OutboundMessageEphemeralInfo info : outboundMessageEphemeralInfos) {
            OutboundMessage outboundMessage = DbManager.getInstance().getOutboundMessageDao().getMessage(info.getItemId());
            if (outboundMessage == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found outbound message for expiration info %d", info.getItemId().getId());
                continue;
            }

            // When the info asks to retain wiped messages, the message is kept with its content
            // wiped instead of being deleted.
            if (info.isRetainWipedMessage()) {
                messagesToWipe.add(outboundMessage);
            } else {
                messagesToDelete.add(outboundMessage);
            }
        }

        for (OwnedMessageEphemeralInfo info : ownedMessageEphemeralInfos) {
            OwnedMessage ownedMessage = DbManager.getInstance().getOwnedMessageDao().getMessage(info.getItemId());
            if (ownedMessage == null) {
                logger.debug("MessageExpirationHelper::wipeExpiredMessages cannot found owned message for expiration info %d", info.getItemId().getId());
                continue;
            }

            if (info.isRetainWipedMessage()) {
                messagesToWipe.add(ownedMessage);
            } else {
                messagesToDelete.add(ownedMessage);
            }
        }

        // Wipe-on-read inbound messages are always deleted, except in the selected discussion.
        List<InboundMessage> inboundWipeOnRead = DbManager.getInstance().getInboundMessageDao().getAllWipeOnRead();
        for (InboundMessage inboundMessage : inboundWipeOnRead) {
            if ( selectedDiscussion != null && Objects.equals(inboundMessage.getDiscussionId(), selectedDiscussion.getItemId())) {
                // Don't wipe/delete the selected discussion, the user is reading!
                continue;
            }

            messagesToDelete.add(inboundMessage);
        }

        // With no customization or an unset preference, outbound and owned wipe-on-read messages
        // are deleted rather than wiped.
        boolean defaultRetainPolicy = false;
        // Caches the retain choice per discussion and is shared by the outbound and owned loops,
        // e.g. 10 messages across 2 discussions need only 2 customization lookups.
        Map<Id<Discussion>, Boolean> discussionRetainMap = new HashMap<Id<Discussion>, Boolean>();
        Function<Id<Discussion>, Boolean> isDiscussionRetain = (Id<Discussion> discussionId) -> {
            DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussionId);
            if (discussionCustomization == null) {
                return defaultRetainPolicy;
            }

            return discussionCustomization.getPrefRetainWipedOutboundMessages().orElse(defaultRetainPolicy);
        };
        List<OutboundMessage> outboundWipeOnRead = DbManager.getInstance().getOutboundMessageDao().getAllWipeOnRead();
        for (OutboundMessage outboundMessage : outboundWipeOnRead) {
            if ( selectedDiscussion != null && Objects.equals(outboundMessage.getDiscussionId(), selectedDiscussion.getItemId())) {
                // Don't wipe/delete the selected discussion, the user is reading!
                continue;
            }

            // The lambda never returns null, because orElse supplies the default, so every
            // computed value is cached.
            boolean retain = discussionRetainMap.computeIfAbsent(outboundMessage.getDiscussionId(), isDiscussionRetain);
            if (retain) {
                messagesToWipe.add(outboundMessage);
            } else {
                messagesToDelete.add(outboundMessage);
            }
        }

        List<OwnedMessage> ownedWipeOnRead = DbManager.getInstance().getOwnedMessageDao().getAllWipeOnRead();
        for (OwnedMessage ownedMessage : ownedWipeOnRead) {
            if ( selectedDiscussion != null && Objects.equals(ownedMessage.getDiscussionId(), selectedDiscussion.getItemId())) {
                // Don't wipe/delete the selected discussion, the user is reading!
                continue;
            }

            // Owned messages use the same outbound retain preference and the same cache.
            boolean retain = discussionRetainMap.computeIfAbsent(ownedMessage.getDiscussionId(), isDiscussionRetain);
            if (retain) {
                messagesToWipe.add(ownedMessage);
            } else {
                messagesToDelete.add(ownedMessage);
            }
        }

        // Deletion runs before the content wipe, in the same transaction. A SQLException is only
        // logged, so the base timer task still schedules the next expiration afterward.
        try {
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

}
