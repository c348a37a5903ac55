/*
 * Builds the source's WebRTC offer and delivers it to the user's own device as a serialized
 * history-transfer message. execute subscribes this step to every driver notification kind, then
 * doExecute asks the peer driver for an offer and blocks in executeWait until onReceived stores
 * the local SDP from an OfferCreated notification and raises stopWait. The SDP is wrapped in a
 * JsonWebrtcHistoryTransferSdp inside a JsonPayload, serialized with the driver's object mapper
 * and posted to one owned device. A missing SDP or a send error ends the step with WEBRTC_FAIL,
 * and success hands over to WaitingForAnswerStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import dev.onvoid.webrtc.RTCSdpType;

import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.WebRTCTransferDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.rtc.RTCDriverNC;

import java.util.List;

/**
 * Source-side WebRTC negotiation start step. Creates the local WebRTC
 * offer, serialises it as a {@link JsonWebrtcHistoryTransferMessage} and
 * posts it to the owned device so the remote peer can apply our SDP.
 * After posting, hands off to {@link WaitingForAnswerStep}.
 */
public class StartRTCNegotiationStep
        extends WaitingStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason>
        implements NotificationListener<RTCDriverNC.WebRTCBinDriverNotification>, WebRTCBootstrapStep {

    /**
     * Kept from execute so that onReceived, which gets no context argument, can reach the WebRTC
     * profile.
     */
    private SrcHistoryTransferProtocolCtxt context;

    @Override
    public Result execute(SrcHistoryTransferProtocolCtxt protocolContext) {
        this.context = protocolContext;
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // Subscribing before doExecute calls createOffer ensures an early OfferCreated
        // notification is not missed.
        rtc.getRtcPeerDriver().rtcDriverNC.subscribe(RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this);
        try {
            return doExecute(protocolContext, rtc);
        } finally {
            // Unsubscribing in finally removes the listener on every exit, including failure
            // returns and thrown exceptions, so a finished step stops reacting to driver events.
            rtc.getRtcPeerDriver().rtcDriverNC.unSubscribe(RTCDriverNC.WebRTCBinDriverNotificationEnum.values(), this);
        }

    }

    private Result doExecute(SrcHistoryTransferProtocolCtxt protocolContext, TransportProfile.WebRTC rtc) {
        rtc.setDelegate(new WebRTCTransferDelegate(protocolContext, rtc.getRtcPeerDriver().dataChannel, false));
        rtc.getRtcPeerDriver().createOffer();
        // Blocks while no local SDP is known; if the wait ends with it still empty, control falls
        // through to the WEBRTC_FAIL at the end.
        executeWait(() -> rtc.getLocalSdp().isEmpty());
        if (rtc.getLocalSdp().isPresent()) {
            rtc.getRtcPeerDriver().setLocalDescription(rtc.getLocalSdp().get());
            executeWait(() -> rtc.getLocalSdp().isEmpty());
            if (rtc.getLocalSdp().isPresent()) {

                JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp offer = new JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp();
                // Yields the string "offer", the lower-case form of the enum constant name.
                offer.type = RTCSdpType.OFFER.name().toLowerCase();
                offer.sdp = rtc.getLocalSdp().get().sdp;

                JsonWebrtcHistoryTransferMessage msg = new JsonWebrtcHistoryTransferMessage();
                msg.transferId = rtc.getTransferId().get();
                msg.sdp = offer;
                try {
                    JsonPayload payload = new JsonPayload();
                    payload.setJsonHistoryTransferMessage(msg);
                    byte[] sdp = rtc.getRtcPeerDriver().objMapper.writeValueAsBytes(payload);
                    // Both recipient lists hold a single entry, the owned identity and the
                    // context's owned device UID, so the offer goes only to that one device of the
                    // same user.
                    Api.getMessageApi().postToSpecificDevices(sdp,
                            List.of(protocolContext.getOwnedIdentityBytes()),
                            List.of(protocolContext.getOwnedDeviceUid()),
                            protocolContext.getOwnedIdentityBytes(), false, false);
                    return Result.SUCCESS;
                } catch (JsonProcessingException e) {
                    // JsonProcessingException is caught before the general Exception because Java
                    // rejects a subclass catch placed after its superclass.
                    logger.error("StartRTCNegociation::execute couldn't parse json sdp", e);
                } catch (Exception e) {
                    logger.error("StartRTCNegociation::execute couldn't post sdp to owned device", e);
                }
                failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.WEBRTC_FAIL;
                return Result.FAILED;
            }
        }
        failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.WEBRTC_FAIL;
        return Result.FAILED;
    }

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new WaitingForAnswerStep();
    }

    @Override
    public void onReceived(RTCDriverNC.WebRTCBinDriverNotification webRTCBinDriverNotification) {
        switch (webRTCBinDriverNotification) {
            // Only OfferCreated is handled; the default arm ignores every other driver
            // notification.
            case RTCDriverNC.OfferCreated offer -> {
                TransportProfile.WebRTC rtc = context.requireWebRTC();
                rtc.setLocalSdp(offer.offer());
                rtc.getRtcPeerDriver().setLocalDescription(offer.offer());
                // Releases the executeWait in doExecute now that the local SDP is stored.
                stopWait.set(true);
            }
            default -> {
            }
        }
    }
}
