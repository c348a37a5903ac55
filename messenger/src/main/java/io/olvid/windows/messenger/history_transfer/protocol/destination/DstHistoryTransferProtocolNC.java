/*
 * Defines the destination side's notification center, its notification kinds and its failure
 * reasons. The center passes a fixed name to its base class. Each record is an output notification
 * whose getNotificationType returns exactly one constant of DestinationNotificationEnum. A
 * listener can therefore switch on that constant and then read the record's fields. DHTPFailReason
 * values travel inside failure notifications when a step or the context fails. The records only
 * carry data; they hold no behaviour beyond naming their type.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination;

import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

/**
 * Notification center for the destination-side history transfer WebRTC protocol.
 */
public class DstHistoryTransferProtocolNC extends AbstractHistoryTransferProtocolNC {
    /**
     * Passed to the base-class constructor as the name for this center.
     */
    public static final String DST_HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME = "App-DstHistoryTransfer-Notifier";

    public DstHistoryTransferProtocolNC() {
        super(DST_HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME);
    }

    /**
     * The 21 constants and the 21 records below map one to one, each record returning its own
     * constant; adding a record means adding a constant here.
     */
    public enum DestinationNotificationEnum implements NotificationType.NotificationEnumType {
        TRANSFER_REQUEST_RECEIVED,
        TRANSFER_ACCEPT_SENT,
        TRANSFER_REJECT_SENT,
        TURN_CREDENTIALS_OBTAINED,
        OFFER_RECEIVED,
        ANSWER_CREATED,
        ANSWER_SENT,
        ICE_CANDIDATES_SHARED,
        DISCUSSION_LIST_RECEIVED,
        EXPECTED_SHA256_SENT,
        DISCUSSION_RANGES_RECEIVED,
        DISCUSSION_EXPECTED_RANGES_SENT,
        ALL_RANGES_NEGOTIATED,
        MESSAGE_BATCH_RECEIVED,
        DISCUSSION_DONE_RECEIVED,
        ALL_MESSAGES_RECEIVED,
        ATTACHMENT_REQUESTED,
        ATTACHMENT_DO_NOT_REQUEST_SENT,
        ATTACHMENT_BYTES_PROGRESS,
        ATTACHMENT_RECEIVED,
        ATTACHMENT_VERIFICATION_FAILED,
    }

    /**
     * Implements ProtocolContext.FailReason so these values can be set on failing steps and passed
     * to fail; ATTACHMENT_VERIFICATION_FAILURE is the value the context uses in
     * onAttachmentVerificationFailed.
     */
    public enum DHTPFailReason implements ProtocolContext.FailReason {
        GENERAL_ERROR,
        CONNECTION_LOST,
        TIMEOUT,
        WEBRTC_FAIL,
        REJECTED_BY_USER,
        NO_TURN_CREDENTIALS,
        OFFER_NEVER_RECEIVED,
        DISCUSSION_LIST_NEVER_RECEIVED,
        RANGES_NEGOTIATION_FAILURE,
        MESSAGE_INSERTION_FAILURE,
        ATTACHMENT_VERIFICATION_FAILURE,
    }

    /**
     * The request, accept and reject notifications carry only the transfer id string.
     */
    public record TransferRequestReceived(String transferId) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.TRANSFER_REQUEST_RECEIVED; }
    }

    public record TransferAcceptSent(String transferId) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.TRANSFER_ACCEPT_SENT; }
    }

    public record TransferRejectSent(String transferId) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.TRANSFER_REJECT_SENT; }
    }

    public record TurnCredentialsObtained() implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.TURN_CREDENTIALS_OBTAINED; }
    }

    public record OfferReceived() implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.OFFER_RECEIVED; }
    }

    public record AnswerCreated() implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ANSWER_CREATED; }
    }

    public record AnswerSent() implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ANSWER_SENT; }
    }

    /**
     * Carries two counts: candidates gathered locally and candidates received from the peer.
     */
    public record IceCandidatesShared(int gatheredCount, int receivedCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ICE_CANDIDATES_SHARED; }
    }

    /**
     * Summarises the received discussion list: the number of discussions, the number of attachment
     * hashes, and the total bytes those attachments need.
     */
    public record DiscussionListReceived(int totalDiscussions, int totalSha256Count, long totalBytesNeeded) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.DISCUSSION_LIST_RECEIVED; }
    }

    /**
     * Reports how many hashes were asked for and their combined size in bytes.
     */
    public record ExpectedSha256Sent(int requestedCount, long totalBytes) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.EXPECTED_SHA256_SENT; }
    }

    public record DiscussionRangesReceived(JsonDiscussionIdentifier discussion, int messageCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.DISCUSSION_RANGES_RECEIVED; }
    }

    public record DiscussionExpectedRangesSent(JsonDiscussionIdentifier discussion, int messageCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.DISCUSSION_EXPECTED_RANGES_SENT; }
    }

    /**
     * Posted by the protocol with the context's totalMessageCount once the ranges step completes.
     */
    public record AllRangesNegotiated(int totalMessageCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ALL_RANGES_NEGOTIATED; }
    }

    /**
     * batchSize counts this batch alone, while the last two fields give overall progress, e.g. 150
     * of 600 means a quarter of the messages have arrived.
     */
    public record MessageBatchReceived(JsonDiscussionIdentifier discussion, int batchSize, int receivedMessageCount, int totalMessageCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.MESSAGE_BATCH_RECEIVED; }
    }

    /**
     * Reports, for one finished discussion, how many messages are still missing.
     */
    public record DiscussionDoneReceived(JsonDiscussionIdentifier discussion, int missingMessageCount) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.DISCUSSION_DONE_RECEIVED; }
    }

    public record AllMessagesReceived() implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ALL_MESSAGES_RECEIVED; }
    }

    /**
     * Records with a byte[] component compare arrays by identity in equals and hashCode, so two
     * notifications for the same hash bytes are not equal unless they share the array.
     */
    public record AttachmentRequested(byte[] sha256, long size) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ATTACHMENT_REQUESTED; }
    }

    public record AttachmentDoNotRequestSent(byte[] sha256) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ATTACHMENT_DO_NOT_REQUEST_SENT; }
    }

    /**
     * Reports progress for one attachment, e.g. 2048 received of 8192 total is a quarter done.
     */
    public record AttachmentBytesProgress(byte[] sha256, long receivedBytes, long totalBytes) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ATTACHMENT_BYTES_PROGRESS; }
    }

    public record AttachmentReceived(byte[] sha256) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ATTACHMENT_RECEIVED; }
    }

    /**
     * Posted by the context just before it fails the transfer with
     * ATTACHMENT_VERIFICATION_FAILURE.
     */
    public record AttachmentVerificationFailed(byte[] sha256) implements HistoryTransferOutputNotification {
        @Override public NotificationType.NotificationEnumType getNotificationType() { return DestinationNotificationEnum.ATTACHMENT_VERIFICATION_FAILED; }
    }
}
