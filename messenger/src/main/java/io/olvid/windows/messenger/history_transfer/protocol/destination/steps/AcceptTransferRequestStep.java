/*
 * Runs the first WebRTC step on the destination. It waits until the source's control message or an
 * asynchronous failure is in the context, checks that the message is a REQUEST_TRANSFER, and
 * stores its transferId on the WebRTC profile. It then clears the message slot and posts an
 * ACCEPT_TRANSFER to the owned identity's device whose uid the context holds. Each failure is
 * mapped to a DHTPFailReason, and on success DstCreatePeerConnectionStep follows.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;

import java.util.List;

/**
 * First DST step. Waits for the SRC's {@code REQUEST_TRANSFER} control message and answers
 * it with {@code ACCEPT_TRANSFER}, echoing the {@code transferId}.
 *
 * <p>The {@code ACCEPT_TRANSFER} is sent unconditionally as soon as the request arrives;
 * this step does not ask the user anything.</p>
 */
public class AcceptTransferRequestStep
        extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason>
        implements WebRTCBootstrapStep {

    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // The wait condition stays true until either a peer control message or an asynchronous
        // failure shows up, so the wait ends on whichever comes first.
        executeWait(() -> rtc.getPeerControlMessage().get() == null && protocolContext.getAsyncFailure() == null);
        // An asynchronous failure is checked before the message, so it wins even if a request has
        // also arrived.
        if (protocolContext.getAsyncFailure() != null) {
            this.failReasonOpt = DstAsyncFailureAdapter.adapt(protocolContext.getAsyncFailure());
            return Result.FAILED;
        }
        JsonWebrtcHistoryTransferControl request = rtc.getPeerControlMessage().get();
        // A null request means the wait ended without any message. A message of another type is
        // treated as a protocol error instead of being skipped.
        if (request == null || request.type != JsonWebrtcHistoryTransferControl.TransferControlMessageType.REQUEST_TRANSFER) {
            logger.error("AcceptTransferRequestStep: expected REQUEST_TRANSFER, got %s",
                    request == null ? "null" : request.type);
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR;
            return Result.FAILED;
        }
        rtc.setTransferId(request.transferId);
        // The slot is emptied once the request is consumed, so a later wait on the control message
        // does not see this same request again.
        rtc.getPeerControlMessage().set(null);
        // answer with ACCEPT_TRANSFER, echoing the transferId
        JsonWebrtcHistoryTransferControl accept = new JsonWebrtcHistoryTransferControl();
        accept.transferId = request.transferId;
        accept.type = JsonWebrtcHistoryTransferControl.TransferControlMessageType.ACCEPT_TRANSFER;
        JsonPayload payload = new JsonPayload();
        payload.setJsonHistoryTransferMessageControl(accept);
        try {
            byte[] bytes = protocolContext.objMapper.writeValueAsBytes(payload);
            // The accept is addressed to the owned identity itself, limited to the single device
            // uid kept in the context. The owned identity is also passed as the sending identity.
            Api.getMessageApi().postToSpecificDevices(bytes,
                    List.of(protocolContext.getOwnedIdentityBytes()),
                    List.of(protocolContext.getOwnedDeviceUid()),
                    protocolContext.getOwnedIdentityBytes(),
                    false,
                    false);
            return Result.SUCCESS;
        } catch (JsonProcessingException e) {
            logger.error("AcceptTransferRequestStep::execute couldn't serialize accept", e);
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR;
            return Result.FAILED;
        } catch (Exception e) {
            logger.error("AcceptTransferRequestStep::execute couldn't post accept", e);
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR;
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        return new DstCreatePeerConnectionStep();
    }
}
