/*
 * Has the destination's WebRTC peer driver create an SDP answer, waits for it, applies it as the
 * local description, and posts it to the owned identity's device held in the context. The SDP is
 * sent with the transfer id inside a JsonPayload. For the whole run of execute the step listens to
 * the driver's notifications. onReceived stores an AnswerCreated answer as the local SDP and sets
 * stopWait to end the wait. Any failure gives WEBRTC_FAIL unless an async failure was recorded.
 * Success leads to DstShareIceCandidateStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import dev.onvoid.webrtc.RTCSdpType;
import dev.onvoid.webrtc.RTCSessionDescription;

import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.rtc.RTCDriverNC;

import java.util.List;

public class DstSendAnswerStep extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> implements NotificationListener<RTCDriverNC.WebRTCBinDriverNotification>, WebRTCBootstrapStep {

    /**
     * Set at the start of execute, before subscribing, so onReceived can reach the WebRTC profile.
     */
    private DstHistoryTransferProtocolCtxt context;

    public DstSendAnswerStep() {
    }

    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        this.context = protocolContext;
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // Subscribing before createAnswer means an answer raised straight away is not missed.
        rtc.getRtcPeerDriver().rtcDriverNC.subscribe(RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this);
        try {
            return doExecute(protocolContext, rtc);
        } finally {
            // Unsubscribing in finally covers every return and any thrown exception.
            rtc.getRtcPeerDriver().rtcDriverNC.unSubscribe(RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this);
        }
    }

    private Result doExecute(DstHistoryTransferProtocolCtxt protocolContext, TransportProfile.WebRTC rtc) {
        rtc.getRtcPeerDriver().createAnswer();

        executeWait(() -> rtc.getLocalSdp().isEmpty() && protocolContext.getAsyncFailure() == null);
        if (protocolContext.getAsyncFailure() != null) {
            this.failReasonOpt = DstAsyncFailureAdapter.adapt(protocolContext.getAsyncFailure());
            return Result.FAILED;
        }
        // The wait ended with no answer and no recorded failure, so the step fails.
        if (rtc.getLocalSdp().isEmpty()) {
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
            return Result.FAILED;
        }

        rtc.getRtcPeerDriver().setLocalDescription(rtc.getLocalSdp().get());
        JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp sdp = new JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp();
        // The answer type is sent as the lowercased enum name, "answer".
        sdp.type = RTCSdpType.ANSWER.name().toLowerCase();
        sdp.sdp = rtc.getLocalSdp().get().sdp;
        JsonWebrtcHistoryTransferMessage msg = new JsonWebrtcHistoryTransferMessage();
        msg.transferId = rtc.getTransferId().get();
        msg.sdp = sdp;
        JsonPayload payload = new JsonPayload();
        payload.setJsonHistoryTransferMessage(msg);

        try {
            byte[] bytes = protocolContext.objMapper.writeValueAsBytes(payload);
            // The sole recipient is the owned identity and the one device uid held by the context,
            // and the owned identity is also passed as the sender.
            Api.getMessageApi().postToSpecificDevices(bytes,
                    List.of(protocolContext.getOwnedIdentityBytes()),
                    List.of(protocolContext.getOwnedDeviceUid()),
                    protocolContext.getOwnedIdentityBytes(),
                    false,
                    false);
            return Result.SUCCESS;
        } catch (JsonProcessingException e) {
            logger.error("DstSendAnswerStep::execute couldn't serialize answer", e);
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
            return Result.FAILED;
        } catch (Exception e) {
            logger.error("DstSendAnswerStep::execute couldn't post answer", e);
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        return new DstShareIceCandidateStep();
    }

    @Override
    public void onReceived(RTCDriverNC.WebRTCBinDriverNotification notification) {
        // Other driver notifications are ignored.
        if (notification instanceof RTCDriverNC.AnswerCreated answerCreated) {
            context.requireWebRTC().setLocalSdp(answerCreated.answer());
            stopWait.set(true);
        }
    }
}
