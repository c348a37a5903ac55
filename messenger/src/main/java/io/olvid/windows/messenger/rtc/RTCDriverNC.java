/*
 * Defines the notifications a WebRTC driver publishes through a notification center. A sealed
 * interface permits nine record payloads, and each record's getNotificationType returns its own
 * distinct constant of WebRTCBinDriverNotificationEnum. A listener can therefore switch on the
 * enum value and then read the fields of the matching record. Failures arrive as WebRTCFail,
 * carrying a FailReason. Each record offers a static of factory that simply calls its canonical
 * constructor.
 */
package io.olvid.windows.messenger.rtc;

import dev.onvoid.webrtc.RTCDataChannelState;
import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCSessionDescription;
import dev.onvoid.webrtc.RTCSignalingState;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.AbstractNotificationCenter;

/**
 * Its only behaviour of its own is passing a fixed name to the abstract notification center's
 * constructor; the nested enums, interface and records are static members usable without an
 * instance.
 */
public class RTCDriverNC extends AbstractNotificationCenter {
    /**
     * Public constant handed to the superclass constructor, giving every instance of this center
     * the same name.
     */
    public static final String HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME = "App-HistoryTransfer-Webrtc-Notifier";

    public RTCDriverNC() {
        super(HISTORY_TRANSFER_NOTIFICATION_THREAD_NAME);
    }

    //region WebRTC Driver Notification Enum
    public enum WebRTCBinDriverNotificationEnum implements NotificationType.NotificationEnumType {
        /**
         * These constants match the nine permitted record types one to one, so a new record type
         * needs both a constant here and an entry in the sealed interface's permits list.
         */
        SIGNAL_STATE_CHANGED,
        NEGOTIATION_NEED,
        LOCAL_DESCRIPTION_SET,
        REMOTE_DESCRIPTION_SET,
        OFFER_CREATED,
        ANSWER_CREATED,
        ICE_CANDIDATE,
        DATA_CHANNEL_STATE,
        /**
         * Reported only by WebRTCFail; the specific cause is in that record's FailReason field.
         */
        WEBRTC_CALL_FAILED
    }
    //endregion

    //region WebRTCFail reason
    public enum FailReason {
        /**
         * Carried only inside WebRTCFail; the enum holds no further data, such as an error message
         * or code.
         */
        PIPELINE_STATE_CHANGE_FAIL,
        CREATE_OFFER,
        CREATE_ANSWER,
        SET_LOCAL_DESCRIPTION,
        SET_REMOTE_DESCRIPTION,
        ADD_ICE_CANDIDATE,
        GENERAL_ERROR,
        SIGNAL_CONNECTION_DISCONNECTED,
        SIGNAL_CONNECTION_CLOSED
    }
    //endregion

    //region WebRTC Driver Notifications
    public sealed interface WebRTCBinDriverNotification extends NotificationType
            permits AnswerCreated, DataChannelState, IceCandidate, LocalDescriptionSet, NegotiationNeeded, OfferCreated,
            SignalStateChange, RemoteDescriptionSet, WebRTCFail {
    }

    /**
     * Failure payload whose only field is the reason, so a listener learns which category of
     * failure occurred but receives no underlying error text.
     */
    public record WebRTCFail(FailReason failReason) implements WebRTCBinDriverNotification {
        public static WebRTCFail of(FailReason failReason) {
            return new WebRTCFail(failReason);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.WEBRTC_CALL_FAILED;
        }
    }

    /**
     * Carries the library's data channel state as it is passed in, with no translation to an
     * application-level state.
     */
    public record DataChannelState(RTCDataChannelState state) implements WebRTCBinDriverNotification {
        public static DataChannelState of(RTCDataChannelState state) {
            return new DataChannelState(state);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.DATA_CHANNEL_STATE;
        }
    }

    /**
     * Holds only the new signaling state; the previous one is not included, so a listener that
     * needs transitions must remember the last state itself.
     */
    public record SignalStateChange(RTCSignalingState newState) implements WebRTCBinDriverNotification {
        public static SignalStateChange of(RTCSignalingState newState) {
            return new SignalStateChange(newState);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.SIGNAL_STATE_CHANGED;
        }
    }

    /**
     * Has no components, so any two instances are equal; of() still allocates a new one on each
     * call.
     */
    public record NegotiationNeeded() implements WebRTCBinDriverNotification {
        public static NegotiationNeeded of() {
            return new NegotiationNeeded();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.NEGOTIATION_NEED;
        }
    }

    /**
     * Carries the session description produced by offer creation.
     */
    public record OfferCreated(RTCSessionDescription offer) implements WebRTCBinDriverNotification {
        public static OfferCreated of(RTCSessionDescription offer) {
            return new OfferCreated(offer);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.OFFER_CREATED;
        }
    }

    /**
     * Carries the session description produced by answer creation.
     */
    public record AnswerCreated(RTCSessionDescription answer) implements WebRTCBinDriverNotification {
        public static AnswerCreated of(RTCSessionDescription answer) {
            return new AnswerCreated(answer);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.ANSWER_CREATED;
        }
    }

    /**
     * Empty marker, like NegotiationNeeded; it reports completion but does not carry the
     * description that was set.
     */
    public record LocalDescriptionSet() implements WebRTCBinDriverNotification {
        public static LocalDescriptionSet of() {
            return new LocalDescriptionSet();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.LOCAL_DESCRIPTION_SET;
        }
    }

    /**
     * Empty marker; it reports completion without the remote description itself.
     */
    public record RemoteDescriptionSet() implements WebRTCBinDriverNotification {
        public static RemoteDescriptionSet of() {
            return new RemoteDescriptionSet();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.REMOTE_DESCRIPTION_SET;
        }
    }

    /**
     * Holds a single candidate, so several gathered candidates mean several separate
     * notifications.
     */
    public record IceCandidate(RTCIceCandidate iceCandidate) implements WebRTCBinDriverNotification {
        public static IceCandidate of(RTCIceCandidate iceCandidate) {
            return new IceCandidate(iceCandidate);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return WebRTCBinDriverNotificationEnum.ICE_CANDIDATE;
        }
    }
    //endregion
}
