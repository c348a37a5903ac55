/*
 * Wraps one native WebRTC peer connection for data-channel use and turns its asynchronous
 * behaviour into notifications. Each command (offer, answer, local and remote description, ICE
 * candidate) is queued on a single worker thread, so commands run one at a time in submission
 * order and return at once. Their outcome, success or WebRTCFail with a reason, is posted on
 * rtcDriverNC. The library's observer callbacks feed the same notification center, update the
 * signaling state and release a latch on CLOSED. dispose waits on that latch, within a bound,
 * before releasing native objects; start is left to subclasses.
 */
package io.olvid.windows.messenger.rtc;

import com.fasterxml.jackson.databind.ObjectMapper;

import dev.onvoid.webrtc.CreateSessionDescriptionObserver;
import dev.onvoid.webrtc.PeerConnectionFactory;
import dev.onvoid.webrtc.media.audio.HeadlessAudioDeviceModule;
import dev.onvoid.webrtc.PeerConnectionObserver;
import dev.onvoid.webrtc.RTCAnswerOptions;
import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCDataChannel;
import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCIceConnectionState;
import dev.onvoid.webrtc.RTCIceGatheringState;
import dev.onvoid.webrtc.RTCOfferOptions;
import dev.onvoid.webrtc.RTCPeerConnection;
import dev.onvoid.webrtc.RTCPeerConnectionIceErrorEvent;
import dev.onvoid.webrtc.RTCPeerConnectionState;
import dev.onvoid.webrtc.RTCSessionDescription;
import dev.onvoid.webrtc.RTCSignalingState;
import dev.onvoid.webrtc.SetSessionDescriptionObserver;

import io.olvid.windows.messenger.async.CustomThreadFactory;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class RTCPeerDriver implements IRTCDriver, PeerConnectionObserver {
    /**
     * of builds the record from the return code alone; its second argument is not stored.
     */
    public static record WebRTCApiCallResult(WebRTCSvcReturn ret) {
        public static WebRTCApiCallResult of(WebRTCSvcReturn ret, UUID ApiCallId) {
            return new WebRTCApiCallResult(ret);
        }
    }

    protected AppLogger logger = new AppLogger(this.getClass());
    public final ObjectMapper objMapper = new ObjectMapper();
    /**
     * One core and one maximum thread with an unbounded queue: submissions are not rejected before
     * shutdown, and queued tasks never overlap on the peer connection. Core threads do not time
     * out by default, so the keep-alive has no effect here.
     */
    public final ExecutorService singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new CustomThreadFactory("App-Webrtc-Api-Executor"));

    /**
     * Data channel only: the headless audio module needs no sound device (the default one aborts
     * the process where no audio device can be opened).
     */
    public final PeerConnectionFactory peerConnectionFactory = new PeerConnectionFactory(new HeadlessAudioDeviceModule());
    /**
     * Both are public and mutable. peerConnection is assigned in the constructor; nothing shown
     * here assigns dataChannel, which dispose therefore null-checks.
     */
    public RTCPeerConnection peerConnection;
    public RTCDataChannel dataChannel;

    public final RTCDriverNC rtcDriverNC = new RTCDriverNC();
    /**
     * Null until the first onSignalingChange; atomic so a reader on another thread sees the latest
     * state the library reported.
     */
    public final AtomicReference<RTCSignalingState> signalingState = new AtomicReference<>(null);
    /**
     * A count of one: the first CLOSED report releases every waiter, and later reports change
     * nothing.
     */
    private final CountDownLatch connectionClosedLatch = new CountDownLatch(1);

    protected RTCPeerDriver(RTCConfiguration config) {
        Objects.requireNonNull(config);
        this.objMapper.writerWithDefaultPrettyPrinter();
        // Passing this as the observer routes every native callback to the overrides below.
        this.peerConnection = peerConnectionFactory.createPeerConnection(config, this);
    }

    @Override
    public void onRenegotiationNeeded() {
        // Only forwarded; this class does not create a new offer on its own.
        this.rtcDriverNC.postNotification(RTCDriverNC.NegotiationNeeded.of());
    }

    @Override
    public void onConnectionChange(RTCPeerConnectionState state) {
        this.logger.info("PeerConnectionObserver.onConnectionChange new state : %s ", state);
        // Only CLOSED opens the latch that dispose waits on; every other connection state is just
        // logged.
        if (state == RTCPeerConnectionState.CLOSED) {
            this.connectionClosedLatch.countDown();
        }
    }

    /**
     * Blocks for at most timeoutMs until onConnectionChange reports CLOSED.
     */
    protected void awaitConnectionClosed(long timeoutMs) {
        try {
            // await returns false on timeout; that is only logged, and the caller continues as if
            // the connection had closed.
            if (!this.connectionClosedLatch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                this.logger.warning("RTCPeerDriver::awaitConnectionClosed timed out after %dms", timeoutMs);
            }
        } catch (InterruptedException ie) {
            // The exception is swallowed, so the interrupt flag is restored for the caller to see.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onIceConnectionChange(RTCIceConnectionState state) {
        this.logger.info("PeerConnectionObserver.onIceConnectionChange new state : %s ", state);
        // Maps ICE states to failure reasons, e.g. DISCONNECTED posts
        // WebRTCFail(SIGNAL_CONNECTION_DISCONNECTED) and FAILED posts GENERAL_ERROR; any other
        // state posts nothing.
        switch (state) {
            case CLOSED:
                this.rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SIGNAL_CONNECTION_CLOSED));
                break;
            case DISCONNECTED:
                this.rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SIGNAL_CONNECTION_DISCONNECTED));
                break;
            case FAILED:
                this.rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.GENERAL_ERROR));
                break;
            default:
                break;
        }
    }

    @Override
    public void onIceGatheringChange(RTCIceGatheringState state) {
        this.logger.info("PeerConnectionObserver.onIceGatheringChange new state : %s ", state);
    }

    @Override
    public void onIceCandidate(RTCIceCandidate candidate) {
        // Each locally gathered candidate is passed on unchanged as an IceCandidate notification.
        this.rtcDriverNC.postNotification(RTCDriverNC.IceCandidate.of(candidate));
    }

    @Override
    public void onIceCandidateError(RTCPeerConnectionIceErrorEvent event) {
        this.logger.info("PeerConnectionObserver.onIceGatheringChange new state : %s ", event.getErrorText());
    }

    @Override
    public void onSignalingChange(RTCSignalingState state) {
        this.logger.info("PeerConnectionObserver.onSignalingChange new state : %s ", state);
        this.signalingState.set(state);
    }

    @Override
    public void onDataChannel(RTCDataChannel dataChannel) {
        // A channel opened by the remote side is logged only; it is not stored in dataChannel.
        this.logger.info("PeerConnectionObserver.onDataChannel");
    }

    @Override
    public void createOffer() {
        // The caller gets no result here: the outcome arrives later as OfferCreated or as
        // WebRTCFail(CREATE_OFFER).
        this.singleThreadPoolExecutor.submit(() -> {
            try {
                RTCOfferOptions offerOptions = new RTCOfferOptions();
                // With iceRestart set, every offer made here asks for fresh ICE credentials, so
                // each new offer restarts ICE.
                offerOptions.iceRestart = true;
                peerConnection.createOffer(offerOptions, new CreateSessionDescriptionObserver() {
                    @Override
                    public void onSuccess(RTCSessionDescription description) {
                        rtcDriverNC.postNotification(RTCDriverNC.OfferCreated.of(description));
                    }

                    @Override
                    public void onFailure(String error) {
                        logger.error("RTCPeerDriver::createOffer failed , error message : %s", error);
                        rtcDriverNC.postNotification(RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.CREATE_OFFER));
                    }
                });
            } catch (Exception e) {
                // Covers exceptions thrown synchronously by the native call; asynchronous failures
                // arrive through onFailure, and both post the same reason.
                logger.error("RTCPeerDriver::createOffer failed", e);
                rtcDriverNC.postNotification(RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.CREATE_OFFER));
            }
        });
    }

    @Override
    public void createAnswer() {
        this.singleThreadPoolExecutor.submit(() -> {
            try {
                // In WebRTC an answer can only be created after a remote offer is set; otherwise
                // the failure path posts CREATE_ANSWER.
                peerConnection.createAnswer(new RTCAnswerOptions(), new CreateSessionDescriptionObserver() {
                    @Override
                    public void onSuccess(RTCSessionDescription description) {
                        rtcDriverNC.postNotification(RTCDriverNC.AnswerCreated.of(description));
                    }

                    @Override
                    public void onFailure(String error) {
                        rtcDriverNC.postNotification(RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.CREATE_ANSWER));
                    }
                });
            } catch (Exception e) {
                logger.error("RTCPeerDriver::createAnswer failed", e);
                rtcDriverNC.postNotification(RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.CREATE_ANSWER));
            }
        });
    }

    @Override
    public void setLocalDescription(RTCSessionDescription description) {
        // Checked on the caller's thread, so a null description throws at once instead of inside
        // the queued task.
        Objects.requireNonNull(description);
        this.singleThreadPoolExecutor.submit(() -> {
            try {
                // On success LocalDescriptionSet is posted; failure by callback or by exception
                // posts SET_LOCAL_DESCRIPTION.
                peerConnection.setLocalDescription(description, new SetSessionDescriptionObserver() {
                    @Override
                    public void onSuccess() {
                        rtcDriverNC.postNotification(RTCDriverNC.LocalDescriptionSet.of());
                    }

                    @Override
                    public void onFailure(String error) {
                        rtcDriverNC.postNotification(
                                RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SET_LOCAL_DESCRIPTION));
                    }
                });
            } catch (Exception e) {
                logger.error("RTCPeerDriver::setLocalDescription failed", e);
                rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SET_LOCAL_DESCRIPTION));
            }
        });
    }

    @Override
    public void setRemoteDescription(RTCSessionDescription description) {
        this.singleThreadPoolExecutor.submit(() -> {
            try {
                this.logger.info("RTCPeerDriver::setRemoteDescription setting remote description");
                // On success RemoteDescriptionSet is posted; a listener can wait for it before
                // sending candidates.
                peerConnection.setRemoteDescription(description, new SetSessionDescriptionObserver() {
                    @Override
                    public void onSuccess() {
                        rtcDriverNC.postNotification(RTCDriverNC.RemoteDescriptionSet.of());
                    }

                    @Override
                    public void onFailure(String error) {
                        rtcDriverNC.postNotification(
                                RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SET_REMOTE_DESCRIPTION));
                    }
                });
            } catch (Exception e) {
                logger.error("RTCPeerDriver::setRemoteDescription failed", e);
                rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.SET_REMOTE_DESCRIPTION));
            }
        });
    }

    @Override
    public void addIceCandidates(RTCIceCandidate candidate) {
        this.singleThreadPoolExecutor.submit(() -> {
            try {
                RTCSessionDescription remoteDesc = peerConnection.getRemoteDescription();
                // A candidate that arrives before any remote description is dropped after a
                // warning: it is not buffered, and no failure is posted.
                if (remoteDesc == null) {
                    this.logger.warning("RTCPeerDriver::addIceCandidates Adding ICE candidate without remote description");
                } else {
                    this.logger.info("RTCPeerDriver::addIceCandidates added candidate : " + candidate);
                    peerConnection.addIceCandidate(candidate);
                }
            } catch (Exception e) {
                this.logger.error("RTCPeerDriver::addIceCandidates failed --> ", e);
                // Only exceptions from the getter or addIceCandidate reach here; a dropped
                // candidate does not.
                rtcDriverNC.postNotification(
                        RTCDriverNC.WebRTCFail.of(RTCDriverNC.FailReason.ADD_ICE_CANDIDATE));
            }
        });
    }

    @Override
    public abstract void start();

    @Override
    public void dispose() {
        // close first, wait (bounded) for the CLOSED state, then release native resources
        try {
            // Each step has its own try block, so a step that throws is logged and the later steps
            // still run.
            if (this.dataChannel != null) {
                this.dataChannel.close();
            }
        } catch (Exception e) {
            this.logger.error("RTCPeerDriver::dispose dataChannel.close threw", e);
        }
        try {
            if (this.peerConnection != null) {
                this.peerConnection.close();
            }
        } catch (Exception e) {
            this.logger.error("RTCPeerDriver::dispose peerConnection.close threw", e);
        }
        // Waits at most 1000 ms for onConnectionChange to report CLOSED; disposal continues after
        // the timeout either way.
        awaitConnectionClosed(1000);
        try {
            if (this.dataChannel != null) {
                this.dataChannel.dispose();
            }
        } catch (Exception e) {
            this.logger.error("RTCPeerDriver::dispose dataChannel.dispose threw", e);
        }
        try {
            if (this.peerConnectionFactory != null) {
                // The factory is disposed after the channel, and only after the close and the
                // bounded wait above.
                this.peerConnectionFactory.dispose();
            }
        } catch (Exception e) {
            this.logger.error("RTCPeerDriver::dispose factory.dispose threw", e);
        }
        try {
            // shutdown lets already queued tasks run but refuses new ones, so a later command's
            // submit throws RejectedExecutionException on the caller's thread.
            this.singleThreadPoolExecutor.shutdown();
        } catch (Exception e) {
            this.logger.error("RTCPeerDriver::dispose executor.shutdown threw", e);
        }
    }
}
