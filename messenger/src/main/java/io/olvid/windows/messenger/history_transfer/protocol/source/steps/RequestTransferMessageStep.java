/*
 * Asks the peer device of the same owned identity to start a history transfer and waits for its
 * answer. A REQUEST_TRANSFER control message with a fresh random transfer id is wrapped in a
 * JsonPayload, serialized with the context's object mapper and posted to that one device. The step
 * then waits on the context's WebRTC transport until a peer control message has been stored there.
 * An ACCEPT_TRANSFER answer ends the step with SUCCESS and leads to CreatePeerConnectionStep; any
 * other outcome fails with a recorded reason.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;

import java.util.List;
import java.util.UUID;

public class RequestTransferMessageStep extends WaitingStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> implements WebRTCBootstrapStep {
    @Override
    public Result execute(SrcHistoryTransferProtocolCtxt protocolContext) {
        final var htc = new JsonWebrtcHistoryTransferControl();
        final var payload = new JsonPayload();

        // set transfer id
        htc.transferId = UUID.randomUUID().toString();
        htc.type = JsonWebrtcHistoryTransferControl.TransferControlMessageType.REQUEST_TRANSFER;
        payload.setJsonHistoryTransferMessageControl(htc);

        // send REQUEST_TRANSFER to the owned peer device
        try {
            final byte[] controlMsg = protocolContext.objMapper.writeValueAsBytes(payload);

            Api.getMessageApi().postToSpecificDevices(
                            controlMsg,
                            List.of(protocolContext.getOwnedIdentityBytes()),
                            List.of(protocolContext.getOwnedDeviceUid()),
                            protocolContext.getOwnedIdentityBytes(),
                            false,
                            false);

        } catch (JsonProcessingException e) {
            logger.error("RequestTransferMessageStep::execute couldn't write json candidates", e);

            // The reason is stored before returning FAILED so that the cause travels with the
            // failed result; a serialization failure means nothing was posted.
            failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR;

            return Result.FAILED;
        }

        // wait for the peer to accept or reject the transfer
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // The lambda is the wait condition: it stays true as long as no peer control message has
        // been stored on the transport.
        executeWait(() -> rtc.getPeerControlMessage().get() == null);

        // The id is stored on the transport after the wait, whatever the peer answered.
        rtc.setTransferId(htc.transferId);

        // The message is read again because the wait may end without any message, so it can still
        // be null here.
        var peerMsg = rtc.getPeerControlMessage().get();

        if (peerMsg!= null && peerMsg.type == JsonWebrtcHistoryTransferControl.TransferControlMessageType.ACCEPT_TRANSFER)
            return Result.SUCCESS;

        // For example, a REJECT_TRANSFER answer gives TRANSFER_REJECTED_BY_PEER, while a null
        // message or any other type gives GENERAL_ERROR.
        failReasonOpt = peerMsg != null && peerMsg.type == JsonWebrtcHistoryTransferControl.TransferControlMessageType.REJECT_TRANSFER
                ? HistoryTransferProtocolNC.HTPFailReason.TRANSFER_REJECTED_BY_PEER
                : HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR;

        return Result.FAILED;
    }


    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new CreatePeerConnectionStep();
    }
}
