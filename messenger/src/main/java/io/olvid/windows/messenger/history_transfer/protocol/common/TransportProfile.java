package io.olvid.windows.messenger.history_transfer.protocol.common;

import dev.onvoid.webrtc.RTCDataChannelState;
import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCSdpType;
import dev.onvoid.webrtc.RTCSessionDescription;

import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.history_transfer.AbstractZipTransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.TransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.WebRTCTransferDelegate;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.rtc.RTCDriverNC;
import io.olvid.windows.messenger.rtc.RTCPeerDriver;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The transport-specific part of an {@code AbstractHistoryTransferProtocolCtxt}: the
 * {@link TransferTransportDelegate} plus, for WebRTC, the rtc driver, SDPs, peer control message
 * and candidate state.
 */
public sealed interface TransportProfile
        permits TransportProfile.WebRTC,
                TransportProfile.Zip {

    /**
     * The transfer-over-wire medium for this transport.
     */
    TransferTransportDelegate delegate();

    /**
     * Invoked once the owning {@code Ctxt} is attached. Register NotificationCenter subscribers here.
     */
    default void onContextAttached(AbstractHistoryTransferProtocolCtxt ctxt) {}

    /**
     * Idempotent: tear down resources owned by this profile, including its
     * {@link TransferTransportDelegate}.
     */
    default void cleanup() {}

    /**
     * WebRTC wire-medium state. {@link #expectedRemoteSdpType} is the only per-role differentiator
     * and is captured at construction.
     */
    final class WebRTC implements TransportProfile {

        /** Signaling notifications this profile listens to. */
        private static final UtilityNC.UtilityNotificationEnumType[] SIGNALING_NOTIFICATIONS = new UtilityNC.UtilityNotificationEnumType[]{
                UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_SIGNALING_MESSAGE_RECEIVED,
                UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED,
        };

        private final AppLogger logger = new AppLogger(WebRTC.class);

        private final RTCSdpType expectedRemoteSdpType;
        // null until setDelegate is called
        private WebRTCTransferDelegate delegate;
        // null until setRtcPeerDriver is called
        private RTCPeerDriver rtcPeerDriver;
        private Optional<RTCSessionDescription> localSdp = Optional.empty();
        /**
         * The atomic and concurrent fields are written from notification listener callbacks and
         * read by protocol steps.
         */
        private final AtomicReference<RTCSessionDescription> remoteSdp = new AtomicReference<>();
        private final AtomicReference<JsonWebrtcHistoryTransferControl> peerControlMessage = new AtomicReference<>();
        private final Set<RTCIceCandidate> gatheredIceCandidates = ConcurrentHashMap.newKeySet();
        private final Set<RTCIceCandidate> receivedCandidates = ConcurrentHashMap.newKeySet();
        private final AtomicReference<String> transferId = new AtomicReference<>();
        private Optional<Pair<String, String>> credentials = Optional.empty();

        private NotificationListener<RTCDriverNC.WebRTCBinDriverNotification> webRTCDriverListener;
        private NotificationListener<NotificationType> signalingListener;

        /** Back-reference set by {@link #onContextAttached}; used by the listeners to resolve the
         *  owned identity bytes and to signal or fail the ctxt. */
        private AbstractHistoryTransferProtocolCtxt ctxt;

        /**
         * @param expectedRemoteSdpType SDP type this profile expects to receive from the peer
         *                             (source: ANSWER, destination: OFFER)
         * @param seededPeerControl initial peer control message, or null to wait for it on the
         *                         signaling NC
         */
        public WebRTC(RTCSdpType expectedRemoteSdpType,
                      JsonWebrtcHistoryTransferControl seededPeerControl) {
            // Both factory methods pass a constant here; a null type would break the SDP match in
            // signalingMessageListener, so it is rejected at construction.
            this.expectedRemoteSdpType = Objects.requireNonNull(expectedRemoteSdpType);
            if (seededPeerControl != null) {
                // The destination can start with the peer's control message already known;
                // otherwise it arrives later through the signaling listener.
                this.peerControlMessage.set(seededPeerControl);
            }
        }

        /** Profile for the source side, which expects an SDP answer from the peer. */
        public static WebRTC forSource() {
            return new WebRTC(RTCSdpType.ANSWER, null);
        }

        /** Profile for the destination side, which expects an SDP offer from the peer. */
        public static WebRTC forDestination(JsonWebrtcHistoryTransferControl seededPeerControl) {
            return new WebRTC(RTCSdpType.OFFER, seededPeerControl);
        }

        public TransferTransportDelegate delegate() {
            return this.delegate;
        }

        public void setDelegate(WebRTCTransferDelegate delegate) {
            this.delegate = delegate;
        }

        public RTCSdpType expectedRemoteSdpType() {
            return this.expectedRemoteSdpType;
        }

        public RTCPeerDriver getRtcPeerDriver() {
            return this.rtcPeerDriver;
        }

        /**
         * Installs the peer driver, subscribes to its notifications, and starts its notification center.
         */
        public void setRtcPeerDriver(RTCPeerDriver driver) {
            this.rtcPeerDriver = driver;
            // webRTCDriverListener is assigned only in onContextAttached, so that must run before
            // this call or a null listener is subscribed.
            driver.rtcDriverNC.subscribe(RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this.webRTCDriverListener);
            driver.rtcDriverNC.startCenter();
        }

        public Optional<RTCSessionDescription> getLocalSdp() {
            return this.localSdp;
        }

        public void setLocalSdp(RTCSessionDescription sdp) {
            Objects.requireNonNull(sdp);
            this.localSdp = Optional.of(sdp);
        }

        public AtomicReference<RTCSessionDescription> getRemoteSdp() {
            return this.remoteSdp;
        }

        public AtomicReference<JsonWebrtcHistoryTransferControl> getPeerControlMessage() {
            return this.peerControlMessage;
        }

        public Set<RTCIceCandidate> getGatheredIceCandidates() {
            return this.gatheredIceCandidates;
        }

        public Set<RTCIceCandidate> getReceivedCandidates() {
            return this.receivedCandidates;
        }

        public AtomicReference<String> getTransferId() {
            return this.transferId;
        }

        public void setTransferId(String id) {
            this.transferId.set(id);
        }

        public Optional<Pair<String, String>> getCredentialsOpt() {
            return this.credentials;
        }

        /** The credentials, only if both parts are non-blank. */
        public Optional<Pair<String, String>> getUsableCredentialsOpt() {
            // A pair with a null or blank part counts as absent, e.g. ("user", " ") gives
            // Optional.empty().
            return this.credentials.filter(c -> c.getFirst() != null && !c.getFirst().isBlank()
                    && c.getSecond() != null && !c.getSecond().isBlank());
        }

        public void setCredentials(Pair<String, String> creds) {
            this.credentials = Optional.of(creds);
        }

        @Override
        public void onContextAttached(AbstractHistoryTransferProtocolCtxt ctxt) {
            this.ctxt = ctxt;
            // The listeners are built here rather than at construction because both dereference
            // ctxt, which only exists from this point.
            this.webRTCDriverListener = this::webrtcDriverNotificationListener;
            this.signalingListener = this::signalingMessageListener;
            NCRegistry.getUtilityNC().subscribe(SIGNALING_NOTIFICATIONS, this.signalingListener);
        }

        private final java.util.concurrent.atomic.AtomicBoolean cleanedUp =
                new java.util.concurrent.atomic.AtomicBoolean(false);

        @Override
        public void cleanup() {
            // Idempotent safety net: only the first call tears down.
            if (!cleanedUp.compareAndSet(false, true)) {
                return;
            }
            // Listeners are removed first so no further notification reaches the ctxt while the
            // delegate and driver are torn down.
            if (signalingListener != null) {
                NCRegistry.getUtilityNC().unSubscribe(SIGNALING_NOTIFICATIONS, signalingListener);
            }
            if (rtcPeerDriver != null && webRTCDriverListener != null) {
                // Each teardown step catches its own exception so a failure in one step never
                // skips the later ones.
                try {
                    rtcPeerDriver.rtcDriverNC.unSubscribe(
                            RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this.webRTCDriverListener);
                } catch (Exception e) {
                    logger.error("TransportProfile.WebRTC.cleanup: driver-NC unsubscribe threw", e);
                }
            }
            // The delegate is cleaned up before the driver it runs over is disposed.
            if (delegate != null) {
                try {
                    delegate.cleanup();
                } catch (Exception e) {
                    logger.error("TransportProfile.WebRTC.cleanup: delegate cleanup threw", e);
                }
            }
            if (rtcPeerDriver != null) {
                try {
                    rtcPeerDriver.dispose();
                } catch (Exception e) {
                    logger.error("TransportProfile.WebRTC.cleanup: driver dispose threw", e);
                }
            }
        }

        private void webrtcDriverNotificationListener(RTCDriverNC.WebRTCBinDriverNotification notification) {
            switch (notification) {
                // Gathered candidates only accumulate here; AbstractShareIceCandidateStep sends
                // them to the peer.
                case RTCDriverNC.IceCandidate ic -> this.gatheredIceCandidates.add(ic.iceCandidate());
                case RTCDriverNC.WebRTCFail fail -> {
                    // Failures reported after the transfer has finished are not errors; don't fail
                    // the ctxt for them.
                    if (ctxt.transferFinished.get()) {
                        // After the transfer has finished, driver failures are only logged at info
                        // level.
                        logger.info("TransportProfile.WebRTC post-transfer %s (ignored)", fail.failReason());
                        return;
                    }
                    logger.error("TransportProfile.WebRTC fail %s", fail.failReason());
                    this.ctxt.fail(AbstractHistoryTransferProtocolNC.CommonFailReason.CONNECTION_LOST);
                }
                case RTCDriverNC.NegotiationNeeded ignored -> { /* not used by history transfer */ }
                case RTCDriverNC.OfferCreated ignored -> {}
                case RTCDriverNC.AnswerCreated ignored -> {}
                case RTCDriverNC.LocalDescriptionSet ignored -> {}
                case RTCDriverNC.RemoteDescriptionSet ignored -> {}
                case RTCDriverNC.SignalStateChange ignored -> { /* we observe via driver.signalingState.get() */ }
                case RTCDriverNC.DataChannelState dcs -> {
                    // CLOSED / CLOSING state means the peer went away mid-transfer; without a failure
                    // path the ctxt would keep waiting.
                   if(!ctxt.transferFinished.get() &&
                        (dcs.state() == RTCDataChannelState.CLOSED || dcs.state() == RTCDataChannelState.CLOSING))
                        ctxt.fail(AbstractHistoryTransferProtocolNC.CommonFailReason.CONNECTION_LOST);

                    // Every state change wakes waiting steps, not only closing ones, so a wait for
                    // the channel to open can re-check.
                    ctxt.signalEvent();
                }
            }
        }

        private void signalingMessageListener(NotificationType notification) {
            if (notification instanceof UtilityNC.HistoryTransferSignalingMessageNotification(
                    var notifOwnedIdentityBytes, var otherDeviceUidBytes, var signalingMessage
            )) {
                // Notifications for another owned identity are dropped; this filter checks only
                // the identity, not the device uid.
                if (!Arrays.equals(this.ctxt.getOwnedIdentityBytes(), notifOwnedIdentityBytes)) {
                    return;
                }
                // The wire type is the lowercase enum name, e.g. ANSWER matches "answer"; an SDP
                // of any other type is ignored.
                if (signalingMessage.sdp != null && Objects.equals(signalingMessage.sdp.type, this.expectedRemoteSdpType.name().toLowerCase())) {
                    // A later matching SDP replaces an earlier one.
                    this.remoteSdp.set(new RTCSessionDescription(this.expectedRemoteSdpType, signalingMessage.sdp.sdp));
                    this.ctxt.signalEvent();
                }
                if (signalingMessage.iceCandidates != null) {
                    for (JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferIceCandidate c : signalingMessage.iceCandidates) {
                        // Received candidates are only stored here; AbstractShareIceCandidateStep
                        // later adds them to the peer driver.
                        this.receivedCandidates.add(new RTCIceCandidate(c.mid, c.sdpMLineIndex, c.sdp));
                    }
                }
            } else if (notification instanceof UtilityNC.HistoryTransferControlMessageNotification(
                    var notifOwnedIdentityBytes, var otherDeviceUidBytes, var ctrl
            )) {
                if (!Arrays.equals(this.ctxt.getOwnedIdentityBytes(), notifOwnedIdentityBytes)) {
                    return;
                }
                // The control message is stored and waiters are woken before the reject check, so
                // a step can observe REJECT_TRANSFER even if the fail is skipped.
                this.peerControlMessage.set(ctrl);
                this.ctxt.signalEvent();
                // Peer-initiated cancellation: fail this ctxt so any wait on an ICE/connect event
                // won't hang forever.
                if (ctrl != null
                        && ctrl.type == JsonWebrtcHistoryTransferControl.TransferControlMessageType.REJECT_TRANSFER
                        && !this.ctxt.transferFinished.get()) {
                    logger.info("TransportProfile.WebRTC peer sent REJECT/ABORT -- failing transfer");
                    // A reject after the transfer has finished does not fail the ctxt.
                    this.ctxt.fail(AbstractHistoryTransferProtocolNC.CommonFailReason.CONNECTION_LOST);
                }
            }
        }
    }

    /**
     * Zip transport: carries only the zip transfer delegate.
     */
    final class Zip implements TransportProfile {
        /**
         * Stays null until setDelegate is called, and delegate() returns it as is.
         */
        private AbstractZipTransferTransportDelegate delegate;

        public TransferTransportDelegate delegate() {
            return this.delegate;
        }

        public void setDelegate(AbstractZipTransferTransportDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void cleanup() {
            // close() is idempotent, so a second cleanup does nothing.
            if (delegate != null) {
                delegate.close();
            }
        }
    }
}
