/*
 * Exchanges ICE candidates between the two peers of a WebRTC history transfer. execute waits until
 * the peer driver's signaling state is STABLE and at least one local candidate has been gathered,
 * serializes those candidates with the transfer id into a JSON payload, and posts it addressed to
 * the owned identity and owned device uid. It then waits for the peer's candidates, which the
 * WebRTC transport profile's signaling listener adds to its received set, and passes each one to
 * the peer driver. Subclasses supply the fail reason recorded when serializing, posting or adding
 * candidates throws.
 */
package io.olvid.windows.messenger.history_transfer.protocol.common.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCSignalingState;

import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the received ICE candidates to the peer driver and posts the gathered ones to the owned
 * device via {@code postToSpecificDevices}.
 */
public abstract class AbstractShareIceCandidateStep<
        C extends AbstractHistoryTransferProtocolCtxt,
        F extends ProtocolContext.FailReason>
        extends WaitingStep<C, F> {

    @Override
    public AbstractStep.Result execute(C protocolContext) {
        String stepName = this.getClass().getSimpleName();
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // Both peers run this step: each sends its own candidates first (once STABLE and at least
        // one was gathered), then waits for the peer's, so neither waits on the other forever.
        this.executeWait(() -> rtc.getRtcPeerDriver().signalingState.get() != RTCSignalingState.STABLE
                || rtc.getGatheredIceCandidates().isEmpty());

        // The gathered set is a concurrent set, so this loop copies whatever it holds now;
        // candidates gathered after the copy are not part of this message.
        List<JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferIceCandidate> iceCandidates = new ArrayList<>(rtc.getGatheredIceCandidates().size());
        for (RTCIceCandidate candidate : rtc.getGatheredIceCandidates()) {
            JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferIceCandidate c = new JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferIceCandidate();
            c.sdpMLineIndex = candidate.sdpMLineIndex;
            c.sdp = candidate.sdp;
            iceCandidates.add(c);
        }

        JsonWebrtcHistoryTransferMessage msg = new JsonWebrtcHistoryTransferMessage();
        msg.iceCandidates = iceCandidates;
        // The transfer id goes with the candidates so the message belongs to this transfer.
        msg.transferId = rtc.getTransferId().get();

        JsonPayload payload = new JsonPayload();
        payload.setJsonHistoryTransferMessage(msg);

        try {
            byte[] bytes = protocolContext.objMapper.writeValueAsBytes(payload);
            Api.getMessageApi().postToSpecificDevices(bytes, List.of(protocolContext.getOwnedIdentityBytes()), List.of(protocolContext.getOwnedDeviceUid()), protocolContext.getOwnedIdentityBytes(), false, false);
            // This blocks until the signaling listener has added at least one peer candidate; a
            // peer that never sends any keeps the step waiting here.
            this.executeWait(() -> rtc.getReceivedCandidates().isEmpty());
            logger.info("%s::execute received candidates --> %d", stepName, rtc.getReceivedCandidates().size());
            for (RTCIceCandidate candidate : rtc.getReceivedCandidates()) {
                rtc.getRtcPeerDriver().addIceCandidates(candidate);
            }
            return AbstractStep.Result.SUCCESS;
        } catch (JsonProcessingException e) {
            logger.error("%s::execute couldn't serialize ICE candidates".formatted(stepName), e);
        } catch (Exception e) {
            logger.error("%s::execute couldn't post ICE candidates".formatted(stepName), e);
        }
        // Reached only from one of the two catch blocks, so serialization errors and posting
        // errors both end with the same subclass-supplied fail reason.
        this.failReasonOpt = this.webrtcFailReason();
        return AbstractStep.Result.FAILED;
    }

    protected abstract F webrtcFailReason();
}
