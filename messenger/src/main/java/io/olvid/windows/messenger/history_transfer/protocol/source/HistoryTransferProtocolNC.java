/*
 * Defines the source side's notification vocabulary for history transfer: a notifier whose thread
 * name is passed to the base class, an enum of event kinds, an enum of failure reasons, and one
 * record per event kind that carries that event's data. Each record answers getNotificationType
 * with its own constant of SourceNotificationEnum, and no two records share a constant, so the
 * twenty constants and twenty records map one to one. Adding an event kind therefore takes both a
 * new constant and a new record that returns it. The records hold only data and their fixed type,
 * with no other behaviour.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source;

import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

public class HistoryTransferProtocolNC extends AbstractHistoryTransferProtocolNC {
    /**
     * Handed to the base constructor as the notifier thread's name; every instance uses this same
     * name.
     */
    public static final String HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME = "App-HistoryTransfer-Notifier";

    public HistoryTransferProtocolNC() {
        // The base class receives only the thread name; no other setup happens here.
        super(HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME);
    }

    /**
     * Each constant is returned by exactly one record below, so a consumer can switch on the
     * constant and then read that record's fields.
     */
    public enum SourceNotificationEnum implements NotificationType.NotificationEnumType {
        TRANSFER_REQUEST_SENT,
        TRANSFER_REQUEST_ACCEPTED,
        TRANSFER_REQUEST_REJECTED,
        TURN_CREDENTIALS_OBTAINED,
        OFFER_CREATED,
        OFFER_SENT,
        ANSWER_RECEIVED,
        ICE_CANDIDATES_SHARED,
        DISCUSSION_LIST_SENT,
        DISCUSSION_RANGES_SENT,
        EXPECTED_SHA256_RECEIVED,
        DISCUSSION_EXPECTED_RANGES_RECEIVED,
        READY_TO_SEND_MESSAGES,
        MESSAGE_BATCH_SENT,
        DISCUSSION_DONE_SENT,
        ALL_MESSAGES_SENT,
        SHA256_REQUEST_RECEIVED,
        SHA256_BYTES_PROGRESS,
        SHA256_SENT,
        SHA256_DO_NOT_REQUEST_RECEIVED,
    }

    /**
     * Failure reasons implementing ProtocolContext.FailReason; AbstractSrcHistoryTransferProtocol
     * uses this enum as its failure-reason type parameter.
     */
    public enum HTPFailReason implements ProtocolContext.FailReason {
        GENERAL_ERROR,
        CONNECTION_LOST,
        TIMEOUT,
        WEBRTC_FAIL,
        TRANSFER_REJECTED_BY_PEER,
        NO_TURN_CREDENTIALS,
        NO_DISCUSSIONS_TO_TRANSFER,
        DISCUSSION_LIST_SEND_FAILURE,
        MESSAGE_SEND_FAILURE,
        SHA256_SEND_FAILURE,
    }

    // source-side emissions -- record + NotificationType pairs
    public record TransferRequestSent(String transferId) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.TRANSFER_REQUEST_SENT;
        }
    }

    public record TransferRequestAccepted(String transferId) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.TRANSFER_REQUEST_ACCEPTED;
        }
    }

    public record TransferRequestRejected(String transferId) implements HistoryTransferOutputNotification {

        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.TRANSFER_REQUEST_REJECTED;
        }
    }

    /**
     * Records with no components carry no data; the event kind alone is the whole message.
     */
    public record TurnCredentialsObtained() implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.TURN_CREDENTIALS_OBTAINED;
        }
    }

    public record OfferCreated() implements HistoryTransferOutputNotification {

        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.OFFER_CREATED;
        }
    }

    public record OfferSent() implements HistoryTransferOutputNotification {

        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.OFFER_SENT;
        }
    }

    public record AnswerReceived() implements HistoryTransferOutputNotification {

        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.ANSWER_RECEIVED;
        }
    }

    /**
     * Two independent counts travel in one event, so a consumer gets both without tracking them
     * itself.
     */
    public record IceCandidatesShared(int gatheredCount, int receivedCount) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.ICE_CANDIDATES_SHARED;
        }
    }

    /**
     * The two counts are ints, while totalBytes is a long, so byte totals above the int range
     * still fit.
     */
    public record DiscussionListSent(int discussionCount, int sha256Count, long totalBytes) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.DISCUSSION_LIST_SENT;
        }
    }

    public record DiscussionRangesSent(JsonDiscussionIdentifier discussion, int messageCount) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.DISCUSSION_RANGES_SENT;
        }
    }

    /**
     * requestedCount and totalBytes describe one incoming request list; totalBytes is a long, like
     * the byte totals elsewhere.
     */
    public record ExpectedSha256Received(int requestedCount, long totalBytes) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.EXPECTED_SHA256_RECEIVED;
        }
    }

    public record DiscussionExpectedRangesReceived(JsonDiscussionIdentifier discussion, int messageCount) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.DISCUSSION_EXPECTED_RANGES_RECEIVED;
        }
    }

    /**
     * Carries both totals at once, so one event is enough to size both a message progress bar and
     * a byte progress bar.
     */
    public record ReadyToSendMessages(int totalMessageCount, long totalBytes) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.READY_TO_SEND_MESSAGES;
        }
    }

    /**
     * sentMessageCount and totalMessageCount give overall progress, e.g. 40 of 100 is 40%;
     * batchSize is the size of this one batch only.
     */
    public record MessageBatchSent(JsonDiscussionIdentifier discussion, int batchSize, int sentMessageCount, int totalMessageCount) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.MESSAGE_BATCH_SENT;
        }
    }

    /**
     * missingMessageCount is an int tied to one discussion, not a running total across
     * discussions.
     */
    public record DiscussionDoneSent(JsonDiscussionIdentifier discussion, int missingMessageCount) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.DISCUSSION_DONE_SENT;
        }
    }

    public record AllMessagesSent() implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.ALL_MESSAGES_SENT;
        }
    }

    /**
     * Array components follow the usual record rules: equals and hashCode compare the arrays by
     * reference, not by content, and the accessor hands back the stored array itself, so callers
     * should not mutate it.
     */
    public record Sha256RequestReceived(byte[] sha256, long size) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.SHA256_REQUEST_RECEIVED;
        }
    }

    /**
     * sentBytes over totalBytes gives this attachment's progress, e.g. 512 of 2048 is 25%; both
     * are longs, so large files fit.
     */
    public record Sha256BytesProgress(byte[] sha256, long sentBytes, long totalBytes) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.SHA256_BYTES_PROGRESS;
        }
    }

    /**
     * Holds its byte array by reference, with the same equality and sharing rules as the other
     * array-carrying records.
     */
    public record Sha256Sent(byte[] sha256) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.SHA256_SENT;
        }
    }

    /**
     * Same byte-array semantics as the other SHA-256 records: compared by reference, returned
     * without copying.
     */
    public record Sha256DoNotRequestReceived(byte[] sha256) implements HistoryTransferOutputNotification {
        @Override
        public NotificationType.NotificationEnumType getNotificationType() {
            return SourceNotificationEnum.SHA256_DO_NOT_REQUEST_RECEIVED;
        }
    }
}
