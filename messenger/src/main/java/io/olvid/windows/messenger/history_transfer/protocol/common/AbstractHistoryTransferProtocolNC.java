package io.olvid.windows.messenger.history_transfer.protocol.common;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.AbstractNotificationCenter;

/// Notification center base class of the history-transfer protocols.
/// Hosts the [HistoryTransferOutputNotification] marker type, the records implementing it,
/// and the shared `CommonFailReason`.
public abstract class AbstractHistoryTransferProtocolNC extends AbstractNotificationCenter {


    // Notification types of the records below.
    public enum CommonNotificationEnum implements NotificationType.NotificationEnumType {
        /**
         * There is one constant per record below, returned by its getNotificationType().
         */
        PEER_CONNECTION_CREATED, RTC_CONNECTION_ESTABLISHED, DATA_CHANNEL_OPENED,
        SUCCEEDED, FAILED, PROGRESS_UPDATED
    }
    /// Failure reasons shared by the history-transfer protocols.
    public enum CommonFailReason implements ProtocolContext.FailReason {
        /// Catch-all for unexpected errors.
        GENERAL_ERROR,
        /// The connection to the peer was lost.
        CONNECTION_LOST,
        /// The transfer timed out.
        TIMEOUT,
        /// WebRTC failure.
        WEBRTC_FAIL,
    }

    /**
     * The thread name is handed to the base notification center.
     */
    protected AbstractHistoryTransferProtocolNC(String threadName) {  super(threadName); }

    /// Marker for the transfer result/progress records posted by the history-transfer
    /// protocols.
    public interface HistoryTransferOutputNotification extends NotificationType { }

    // -- Records ------------------------------------------------------------

    /// The peer connection has been created.
    public record PeerConnectionCreated() implements HistoryTransferOutputNotification {
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.PEER_CONNECTION_CREATED;
        }
    }

    /// The RTC connection has been established.
    public record TransferRTCConnectionEstablished() implements HistoryTransferOutputNotification {
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.RTC_CONNECTION_ESTABLISHED;
        }
    }

    /// The data channel is open.
    public record TransferDataChannelOpen() implements HistoryTransferOutputNotification {
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.DATA_CHANNEL_OPENED;
        }
    }

    /// The transfer succeeded (failures always go through [TransferFailure]).
    public record TransferSuccess() implements HistoryTransferOutputNotification {
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.SUCCEEDED;
        }
    }

    /// Either side: the protocol terminated with a non-success outcome.
    public record TransferFailure(ProtocolContext.FailReason reason) implements HistoryTransferOutputNotification {
        /**
         * The reason may be any FailReason, not only a CommonFailReason.
         */
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.FAILED;
        }
    }

    /// Progress signal, posted (throttled to ~10 Hz) from
    /// [AbstractHistoryTransferProtocolCtxt#postProgressTick()].
    public record ProgressUpdated() implements HistoryTransferOutputNotification {
        /**
         * Posts are limited to about 10 Hz by PROGRESS_TICK_INTERVAL_NS in the context, not here.
         * The record carries no data, so listeners read the progress totals from the context.
         */
        @Override public NotificationEnumType getNotificationType() {
            return CommonNotificationEnum.PROGRESS_UPDATED;
        }
    }
}
